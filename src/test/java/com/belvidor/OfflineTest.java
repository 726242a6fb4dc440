/*
 * Removes the active network and checks that each network-backed screen shows the no-connection
 * alert and that its positive button finishes that screen. A fullurl is seeded in "app_details"
 * for the screens that read one. The last plain AlertDialog shown is taken as the warning.
 * Recorded dialogs are reset after each screen so one screen's alert is not picked up for the
 * next.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Test
    public void everyNetworkScreenWarnsAndItsButtonClosesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network info is how the screens are shown to have no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.getSharedPreferences("app_details", Context.MODE_PRIVATE).edit()
                .putString("fullurl", "https://play.google.com/store/apps/details?id=com.example.none").commit();

        Class<?>[] screens = {MainActivity.class, AppListActivity.class, DetailActivity.class,
                DetailsActivityNew.class, AdMobActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            AlertDialog dialog = null;
            for (android.app.Dialog shown : ShadowAlertDialog.getShownDialogs()) {
                // ProgressDialog extends AlertDialog, hence the explicit exclusion.
                if (shown instanceof AlertDialog && !(shown instanceof android.app.ProgressDialog)) {
                    dialog = (AlertDialog) shown;
                }
            }
            assertEquals(screen.getSimpleName(), "No internet connection. Check your network setings and try again.",
                    shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen name is the assertion message, so a failure names the screen that did not
            // close.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            ShadowAlertDialog.reset();
        }
    }
}
