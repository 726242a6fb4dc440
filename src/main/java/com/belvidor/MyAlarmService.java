/*
 * Posts a notification that opens MainActivity when tapped. Each start of the service goes through
 * onStart, which builds the notification and posts it with id 0, so a later start replaces the
 * earlier notification instead of adding another. onBind returns null, so clients cannot bind to
 * it.
 */
package com.belvidor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

public class MyAlarmService extends Service
{
    private NotificationManager mManager;


    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent1 = new Intent(this.getApplicationContext(), MainActivity.class);
        Notification notification = new Notification(R.drawable.cheese_3, "A-Z App Store", System.currentTimeMillis());
        // With these flags, tapping the notification brings an existing MainActivity to the top
        // instead of stacking another one.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every post and
        // updates it.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity( getApplicationContext() , 0,intent1,PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);

        // The builder's result replaces the Notification made above, so the posted notification
        // carries these settings.
        notification = builder.setContentIntent(pendingNotificationIntent)
                .setSmallIcon(R.drawable.logo).setTicker("New Notification")
                .setAutoCancel(true).setContentTitle("A-Z App Store")
                .setContentText("Get today's APP of the day...").build();

        mManager.notify(0, notification);
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
