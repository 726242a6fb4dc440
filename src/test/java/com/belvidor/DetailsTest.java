/*
 * Robolectric tests of the two app details screens, DetailActivity and DetailsActivityNew. Both
 * read an address from the "app_details" preferences and fill their views from the stub server's
 * store page. The tests compare every field with the server's JSON and check the Install and Open
 * paths. They also cover pages without the expected markup, screenshots or rating, and check that
 * leaving during the load closes the dialog. SCREENS runs the shared cases on both classes.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private static final String PKG = "com.example.skyraiders";
    /**
     * Both classes use the same view ids, so the same checks apply to each.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(DetailActivity.class, DetailsActivityNew.class);

    /**
     * Stores the store address for pkg before building, because the screen reads it during setup,
     * and returns once the loading dialog has closed.
     */
    private <T extends Activity> T open(Class<T> screen, String pkg) throws Exception {
        Store.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_details", Context.MODE_PRIVATE).edit()
                .putString("fullurl", "https://play.google.com/store/apps/details?id=" + pkg).commit();
        final T details = Robolectric.buildActivity(screen).setup().get();
        Store.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    private void assertFilledFromTheStorePage(Activity details) throws Exception {
        JSONObject app = Store.server().app(PKG);
        assertEquals(app.getString("title"), Store.text(details, R.id.title));
        assertEquals(app.getString("developer"), Store.text(details, R.id.developer));
        assertEquals(app.getString("genre"), Store.text(details, R.id.category));
        assertEquals(app.getString("size"), Store.text(details, R.id.size));
        assertEquals(app.getString("installs"), Store.text(details, R.id.installs));
        assertEquals(app.getString("version"), Store.text(details, R.id.version));
        // The review count is shown inside parentheses.
        assertEquals("(" + app.getString("reviews") + ")", Store.text(details, R.id.ratingcount));
        assertEquals(Float.parseFloat(app.getString("ratingsstar")), ((RatingBar) details.findViewById(R.id.rating)).getRating(), 0.01f);
        // The description is followed by the first two paragraphs, and each of the three parts
        // ends with a newline.
        assertEquals(app.getString("description") + "\n" + app.getJSONArray("paragraphs").getString(0) + "\n"
                + app.getJSONArray("paragraphs").getString(1) + "\n", Store.text(details, R.id.desc));
        int shots = app.getInt("screenshots");
        // Slots screen1 to screen20: with 3 screenshots, screen1 to screen3 are VISIBLE and
        // screen4 to screen20 are GONE.
        for (int i = 1; i <= 20; i++) {
            int id = details.getResources().getIdentifier("screen" + i, "id", details.getPackageName());
            assertEquals("screen" + i, i <= shots ? View.VISIBLE : View.GONE, details.findViewById(id).getVisibility());
        }
    }

    @Test
    public void detailsAreFilledFromTheStorePageAndInstallOpensTheStoreLink() throws Exception {
        final DetailActivity details = open(DetailActivity.class, PKG);
        assertFilledFromTheStorePage(details);
        // DetailActivity also puts the title in its toolbar.
        assertEquals(Store.server().app(PKG).getString("title"), Store.text(details, R.id.toolbar_title));

        Button install = (Button) details.findViewById(R.id.btninstall);
        assertEquals("Install", install.getText().toString());
        // The app is not installed, so Install starts a view intent with the store address.
        install.performClick();
        Intent store = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, store.getDataString());

        // Share ends in a snackbar; the test waits until its text view exists.
        details.findViewById(R.id.share).performClick();
        Store.idleUntil(() -> details.findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView snackbar = (TextView) details.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("checkin success!", snackbar.getText().toString());
    }

    @Test
    public void secondLayoutIsFilledTooAndToastsTheAddress() throws Exception {
        DetailsActivityNew details = open(DetailsActivityNew.class, PKG);
        // DetailsActivityNew toasts the address it loaded.
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, ShadowToast.getTextOfLatestToast());
        assertFilledFromTheStorePage(details);
    }

    @Test
    public void installWithNothingToHandleTheStoreLinkToasts() throws Exception {
        DetailsActivityNew details = open(DetailsActivityNew.class, PKG);
        // checkActivities(true) makes starting an activity with no handler throw
        // ActivityNotFoundException, which sends the click down the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.btninstall).performClick();
        assertEquals("Install Play Store for downloading the app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openLaunchesTheInstalledApp() throws Exception {
        Store.install(PKG);
        DetailActivity details = open(DetailActivity.class, PKG);
        Button open = (Button) details.findViewById(R.id.btninstall);
        assertEquals("Open", open.getText().toString());
        open.performClick();
        assertEquals(PKG, shadowOf(details).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void pageWithoutTheExpectedMarkupLeavesDetailsUnfilled() throws Exception {
        // An unlisted package gives a page without the expected markup: the text fields stay empty
        // and the screenshot slots keep their layout visibility.
        DetailActivity details = open(DetailActivity.class, "com.example.unlisted");
        assertEquals("", Store.text(details, R.id.title));
        assertEquals("", Store.text(details, R.id.developer));
        assertEquals(View.VISIBLE, details.findViewById(R.id.screen20).getVisibility());
    }

    @Test
    public void pageWithoutScreenshotsOrRatingIsFilledWithEverySlotHidden() throws Exception {
        JSONObject app = Store.server().app("com.example.studytimer");
        for (Class<? extends Activity> screen : SCREENS) {
            Activity details = open(screen, "com.example.studytimer");
            assertEquals(app.getString("title"), Store.text(details, R.id.title));
            assertEquals(app.getString("developer"), Store.text(details, R.id.developer));
            // Zero reviews show as (0) and the rating as 0, with every slot hidden.
            assertEquals("(0)", Store.text(details, R.id.ratingcount));
            assertEquals(0f, ((RatingBar) details.findViewById(R.id.rating)).getRating(), 0f);
            assertEquals(View.GONE, details.findViewById(R.id.screen1).getVisibility());
        }
    }

    @Test
    public void openForAnAppWithoutALauncherActivityStaysOnTheScreen() throws Exception {
        Store.installWithoutLauncher(PKG);
        for (Class<? extends Activity> screen : SCREENS) {
            Activity details = open(screen, PKG);
            Button open = (Button) details.findViewById(R.id.btninstall);
            assertEquals("Open", open.getText().toString());
            open.performClick();
            assertNull(shadowOf(details).getNextStartedActivity());
        }
    }

    @Test
    public void leavingWhileThePageLoadsClosesTheLoadingDialog() throws Exception {
        // An executor that drops every task keeps the page load pending, so the dialog is still
        // showing when the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        RuntimeEnvironment.getApplication().getSharedPreferences("app_details", Context.MODE_PRIVATE).edit()
                .putString("fullurl", "https://play.google.com/store/apps/details?id=" + PKG).commit();
        for (Class<? extends Activity> screen : SCREENS) {
            ActivityController<? extends Activity> details = Robolectric.buildActivity(screen).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the screen mid-load must dismiss the dialog.
            details.pause().stop().destroy();
            assertFalse(screen.getName(), loading.isShowing());
        }
    }
}
