package com.lorvinix.sdk;

import android.util.Log;

/**
 * Logging and array helpers shared by the SDK's classes.
 */
class PWUtils {
	private static final String TAG = "LorviNix";

	static void log(String message) {
		Log.d(TAG, message);
	}

	static void log(Throwable throwable) {
		Log.e(TAG, throwable.getMessage(), throwable);
	}

	/**
	 * Joins two arrays, first then second; a null array counts as empty.
	 */
	static String[] concat(String[] first, String[] second) {
		if (first == null) {
			first = new String[0];
		}
		if (second == null) {
			second = new String[0];
		}
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
