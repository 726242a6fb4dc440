package com.lorvinix.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * This class checks if internet connection and Google Play Services are available on the mobile device or not
 * 
 */
class ConnectionDetector {
	private Activity activity;
	private Context context;
	
	ConnectionDetector(Activity activity) {
		this.activity = activity;
		// The application context is used for system-service lookups; the activity is kept only
		// because the Play Services error dialog needs a window to attach to.
		this.context = activity.getApplicationContext();
	}
	
	/**
	 * This method determines if internet connection is available or not.
	 * 
	 *  @return True if an active network connection is available, else false.
	 */
	boolean isInternetConnectionAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// networkInfo is null when there is no default network, so a null counts as offline.
		if (networkInfo != null && networkInfo.isConnected()) {
			PWUtils.log("Internet connection is available on the mobile device");
			return true;
		} else {
			PWUtils.log("The mobile device is not connected to the internet");
			return false;
		}
	}
	
	/**
	 * This method checks if Google Play Service is enabled on the mobile device
	 * @return True if Google Play Services apk is available else false
	 */
	boolean isGooglePlayServicesAvailable() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Returns false even when a recoverable error dialog is shown, so the caller has to check
		// again later.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// 9000 is passed as the request code that the dialog reports back to the activity.
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
			} else {
				PWUtils.log("This mobile device is not supported for Google Play Service");
			}
			return false;
		} else {
			PWUtils.log("Google Play services are available on the mobile deivce");
			return true;
		}
	}
}
