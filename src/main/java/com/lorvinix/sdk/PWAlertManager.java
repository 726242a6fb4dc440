package com.lorvinix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * This Manager class is responsible for displaying the different types of I-Message windows.  
 * 
 */
class PWAlertManager {
	/**
	 * Holds at most one alert or URL-redirect dialog. The rich push popup is not stored here, so
	 * isPWDialogShowing ignores it.
	 */
	static AlertDialog pwDialog;

	/**
	 * Determines which type of window should be used to show the message. There are three types of windows
	 * to be presented to the user:
	 * - PWAlert: To show simple information messages
	 * - URL redirect: To allow URL redirections based on the user's choice
	 * - Rich Push: To show HTML-coded messages
	 * 
	 * @param activity To be used as the UI context of the message
	 * @param pwMessage Message to be displayed
	 */
	static void showPWMessageWindow(final Activity activity, final PWMessage pwMessage) {
		String url = pwMessage.getUrlText();
		// Rich push is honored only when a URL is present, because the popup loads that URL.
		if (url == null) {
			showPWAlert(activity, pwMessage);
		} else {
			if (pwMessage.getRichPush() != null) {
				showPWRichPush(activity, pwMessage);
			} else {
				showPWURLRedirect(activity, pwMessage);
			}
		}
		// "read" is reported as soon as the window is requested. runOnUiThread only posts when
		// called off the UI thread, so the dialog may not be visible yet.
		LorviNixInternal.handleSession(null, "read", LorviNix.GEOLOCATION_PROCESSING_MODE.OFF);
	}

	/**
	 * This method shows a simple AlertDialog-based formatted message with a close button
	 * 
	 * @param activity To be used as the UI context of the message
	 * @param pwMessage Message to be displayed
	 */
	private static void showPWAlert(final Activity activity, final PWMessage pwMessage) {
		PWUtils.log("Creating LorviNix Alert Window");	
		
		// Dialogs must be built on the UI thread, and the service calls this from its worker
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
 
				// Setting Dialog Title
				alertDialogBuilder.setTitle(pwMessage.getMessageTitle());
 
				// Setting Dialog Message
				alertDialogBuilder.setMessage(pwMessage.getMessage())
					.setCancelable(false)
					.setPositiveButton(pwMessage.getButtonTitle(), new DialogInterface.OnClickListener() {
						// Left empty because the positive button dismisses the dialog by itself.
						// The dialog is not cancelable, so this button is the only way to close
						// it.
						public void onClick(DialogInterface dialog, int id) {
						}
					});
				// The previous dialog is dismissed before the reference is replaced, so no earlier
				// dialog stays on screen unreachable.
				dismissPWDialog();
				
				pwDialog = alertDialogBuilder.create();
					
				// Showing Alert Message
				pwDialog.show();
			}
		});
	}

	/**
	 * Shows a URL redirection dialog on the user's device. The URL will be opened in a browser window/tab
	 * if the user presses the positive button, cancels the process otherwise.
	 * 
	 * @param activity To be used as the UI context of the message
	 * @param pwMessage Message to be used
	 */
	private static void showPWURLRedirect(final Activity activity, final PWMessage pwMessage) {
		PWUtils.log("Creating LorviNix URL Redirect Window");
		activity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
	 
				// Setting Dialog Title
				alertDialogBuilder.setTitle(pwMessage.getMessageTitle());
	 
				// Setting Dialog Message
				alertDialogBuilder.setMessage(pwMessage.getMessage())
					.setCancelable(true)
					.setPositiveButton(pwMessage.getButtonTitle(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// urlText is non-null here, because showPWMessageWindow only routes
							// messages with a URL to this dialog.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pwMessage.getUrlText()));
							activity.startActivity(browserIntent);
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

				dismissPWDialog();
				
				pwDialog = alertDialogBuilder.create();
					
				// Showing Alert Message
				pwDialog.show();
			}
		});
	}

	/**
	 * Shows the content of the message's URL text in a browser popup window.
	 * 
	 * @param activity To be used as the UI context of the message
	 * @param pwMessage Message to be used
	 */
	private static void showPWRichPush(final Activity activity, final PWMessage pwMessage) {
		PWUtils.log("Creating LorviNix RichPush Window");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RichPushPopup(activity, pwMessage.getUrlText()).show();
            }
        });
	}
	
	static boolean isPWDialogShowing() {
		if (pwDialog != null && pwDialog.isShowing()) {
			return true;
		}
		return false;
	}
	
	static void dismissPWDialog() {
		if (pwDialog != null) {
			pwDialog.dismiss();
			// Cleared so that isPWDialogShowing returns false and a second dismiss does nothing.
			pwDialog = null;
		}
	}
}
