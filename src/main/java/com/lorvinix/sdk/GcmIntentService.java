package com.lorvinix.sdk;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@link IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while the
 * service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		// IntentService uses this name for its worker thread.
		super("GcmIntentService");
	}

    @Override
    protected void onHandleIntent(Intent intent) {
		PWUtils.log("Handle intent is in progress");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Empty extras skip all handling, but the wake lock is still released below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Any message types that are
             * not recognized are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                PWUtils.log("Something went wrong with handling the message");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                PWUtils.log("Message deleted.");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                PWUtils.log("Message arrived.");
                // Post notification of received message.
                PWMessage pwMessage = new PWMessage(intent.getExtras());
                
                // Messages without an "alert" key produce neither a notification nor a dialog.
                if (pwMessage.getMessage() != null) {
                	PWUtils.log("Trying to send notification");
                    sendNotification(pwMessage);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows the message in an alert window if the session is active, otherwise
     * puts it into a notification and posts it.
     *
     * @param pwMessage Message to be shown
     */
    private void sendNotification(PWMessage pwMessage) {
    	PWUtils.log("Notification received.");
    	PWUtils.log("Processing notification data.");
    	
		// Try to reach application icon
    	int resId = 0;
    	try {
	    	String packageName = getApplicationContext().getPackageName();
	        ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	        resId = ai.icon;
    	} catch (PackageManager.NameNotFoundException e) {
    		PWUtils.log("Application icon is unreachable");
    	}    	
        
        NotificationCompat.Builder mBuilder =
        		new NotificationCompat.Builder(this)
        		.setContentTitle(pwMessage.getMessageTitle())
        		.setSmallIcon(resId)
        		.setStyle(new NotificationCompat.BigTextStyle()
        		.bigText(pwMessage.getMessage()))
        		.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
        		.setContentText(pwMessage.getMessage());
        
        // A sound is set only when the payload has "s". An unknown raw resource name falls back to
        // the default sound. Without "s", DEFAULT_SOUND is not in the defaults, so the
        // notification is silent.
        if (pwMessage.getSound() != null) {
        	Uri soundUri = getSoundUri(pwMessage.getSound());
        	if (soundUri == null) {
        		mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        		PWUtils.log("Sound set to default");
        	} else {
        		mBuilder.setSound(soundUri);
        		PWUtils.log("Sound set to " + soundUri);
        	}
        }
        
        String packageName = getApplicationContext().getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and each new one updates it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mBuilder.setContentIntent(contentIntent);
        PWUtils.log("Message built");
        
        PWUtils.log("Last status: " + LorviNixInternal.getType());
        // A null or "end" type means no session is in the foreground: a system notification is
        // posted and the message kept pending. Otherwise the message is shown in-app.
        if (LorviNixInternal.getType() == null || LorviNixInternal.getType().equals("end")) {
        	NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // The cast keeps the low 32 bits of the millisecond time, so each notification gets a
            // new ID and does not replace earlier ones unless two arrive in the same millisecond.
            int NOTIFICATION_ID = (int) System.currentTimeMillis(); 
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            LorviNixInternal.setPendingMessage(pwMessage);
        } else {
        	final Activity activity = LorviNixInternal.getActivity();
        	// An open LorviNix dialog is replaced by the new message.
        	if (PWAlertManager.isPWDialogShowing()) {
        		PWUtils.log("Message was showing before");
        		PWAlertManager.dismissPWDialog();
                PWAlertManager.showPWMessageWindow(activity, pwMessage);
        	} else if (activity != null && !activity.isFinishing()) {
                PWUtils.log("Showing the newly created alert");
                PWAlertManager.showPWMessageWindow(activity, pwMessage);
            } else {
            	// With no usable activity, the message is kept to be shown later.
            	LorviNixInternal.setPendingMessage(pwMessage);
            }
        }
    }
    
    private Uri getSoundUri(String sound) {
    	// sound is a resource name under res/raw, without extension. 0 means no such resource.
    	int soundResourceID = getResources().getIdentifier(sound, "raw", getPackageName());
    	if (soundResourceID != 0) {
    		return Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + soundResourceID);
    	} else {
    		return null;
    	}
    }
    
}
