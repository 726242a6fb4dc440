package com.lorvinix.sdk;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake with one partial wake lock while the SDK starts its work.
 */
class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LorviNix:WakeLock");
		wakeLock.acquire();
	}

	static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
