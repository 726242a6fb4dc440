/*
 * Follows the daily notification end to end under Robolectric. Building MainActivity schedules an
 * alarm, and firing its PendingIntent starts MyAlarmService through the receiver. The started
 * service posts notification 0, whose tap opens MainActivity.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    @Test
    public void homeScreensAlarmStartsTheServiceWhoseNotificationOpensTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // send fires the alarm's PendingIntent, and idling the main looper lets the broadcast
        // reach the receiver, which starts the service.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyAlarmService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the test creates the
        // service and calls startCommand with the recorded intent.
        Robolectric.buildService(MyAlarmService.class, started).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the notification the service posts; its title and text are checked as the user
        // sees them.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("A-Z App Store", shadowOf(notification).getContentTitle());
        assertEquals("Get today's APP of the day...", shadowOf(notification).getContentText());
        // getSavedIntent reads the intent wrapped in the content PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
