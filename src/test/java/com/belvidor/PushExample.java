/*
 * Runs the push flow end to end against StoreServer. The launch reports a first session. A GCM
 * message broadcast to the app is handed on to GcmIntentService, which must show a dialog and
 * bring a second session. Ending the session brings a third. Each step waits through
 * Store.idleUntil on the server's session count, so the printed sessions come out in order, and
 * nothing is asserted.
 */
package com.belvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.belvidor.stub.StoreServer;
import com.lorvinix.sdk.GcmIntentService;
import com.lorvinix.sdk.LorviNix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The push SDK's example: an activity of the app launches LorviNix, a GCM message arrives and the
 * session ends. Robolectric and this class play the device and the GCM host; the notify.example
 * server is the stand-in of stubs/server.
 * Run with: mvn -q test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        final StoreServer server = StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Store.install("com.google.android.gms");
        DeveloperActivity activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        String[] tags = {"sports", "news"};

        LorviNix.launchLorviNix(activity, "123456789012", "EXAMPLE_APP_KEY", tags, "start");
        Store.idleUntil(() -> server.sessions().size() == 1);
        System.out.println("Session sent: " + server.sessions().get(0));

        // The category is the app's package name, matching the broadcast to this app; the extras
        // hold the texts the dialog printout is expected to show.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("alert", "Ten new games this week").putExtra("mt", "A-Z App Store")
                .putExtra("t", "Show me").putExtra("u", "https://play.google.com/store/apps/details?id=com.example.chess");
        app.sendBroadcast(message);
        // A condition that holds at once still makes idleUntil idle the main looper, which
        // delivers the broadcast.
        Store.idleUntil(() -> true);
        Intent handedOn = shadowOf(app).getNextStartedService();
        System.out.println("GcmBroadcastReceiver started " + handedOn.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the handed-on intent and given one start command.
        Robolectric.buildService(GcmIntentService.class, handedOn).create().startCommand(0, 1);
        // Waits until the dialog is up and the server holds the second session.
        Store.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && server.sessions().size() == 2);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Message shown: " + shadowOf(shown).getTitle() + " / " + shadowOf(shown).getMessage()
                + " [" + shown.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        System.out.println("Session sent: " + server.sessions().get(1));

        LorviNix.handleSession(tags, "end");
        Store.idleUntil(() -> server.sessions().size() == 3);
        System.out.println("Session sent: " + server.sessions().get(2));
    }
}
