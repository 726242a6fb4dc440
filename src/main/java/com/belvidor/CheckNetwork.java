package com.belvidor;

import android.content.Context;

/**
 * The screens' check before they load: offline, they show the "No internet connection" dialog.
 */
public class CheckNetwork {

    public static boolean isInternetAvailable(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
