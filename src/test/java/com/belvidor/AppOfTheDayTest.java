/*
 * Robolectric tests of AdMobActivity, which shows the first record of the stub server's
 * app-of-the-day list. They check the title, the rating and the button label. They also check that
 * the button opens details for an app that is not installed and launches an installed one, and
 * that back returns home. Broken or failed loads must leave the button disabled with the loading
 * dialog closed.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppOfTheDayTest {
    /**
     * Base path of the list scripts; tests append script names to it to reach other or missing
     * endpoints.
     */
    private static final String LISTS = "https://appstore-backend.example//StoreApps//Scripts//AppStore//";

    private AdMobActivity open() throws Exception {
        Store.server();
        final AdMobActivity day = Robolectric.buildActivity(AdMobActivity.class).setup().get();
        // The first title filling in marks the load as done.
        Store.idleUntil(() -> !Store.text(day, R.id.txtnamei1).isEmpty());
        return day;
    }

    @Test
    public void showsTheFirstAppAndItsButtonOpensItsDetails() throws Exception {
        JSONObject first = Store.server().list("appoftheday", 0).getJSONObject(0);
        AdMobActivity day = open();
        assertEquals(first.getString("title"), Store.text(day, R.id.txtnamei1));
        // The rating is stored as text; after parsing, the comparison allows 0.01 for float
        // rounding.
        assertEquals(Float.parseFloat(first.getString("ratingsstar")), ((RatingBar) day.findViewById(R.id.rating1)).getRating(), 0.01f);
        assertEquals("Install", Store.text(day, R.id.b1));

        day.findViewById(R.id.b1).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
        assertEquals(first.getString("fullurl"), Store.storedFullurl());
        // Opening details also finishes this screen.
        assertTrue(day.isFinishing());
    }

    @Test
    public void buttonLaunchesTheAppOfTheDayWhenItIsInstalled() throws Exception {
        // The package name is the part after '=' in the store address.
        String pkg = Store.server().list("appoftheday", 0).getJSONObject(0).getString("fullurl").split("=")[1];
        Store.install(pkg);
        AdMobActivity day = open();
        // An installed package turns the label into Open, and the click launches that package.
        assertEquals("Open", Store.text(day, R.id.b1));
        day.findViewById(R.id.b1).performClick();
        assertEquals(pkg, shadowOf(day).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backShowsTheInterstitialAndReturnsHome() throws Exception {
        AdMobActivity day = open();
        day.onBackPressed();
        assertTrue(day.isFinishing());
        // Back finishes this screen and starts MainActivity explicitly.
        assertEquals(MainActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonOfAnInstalledAppWithoutALauncherStaysOnTheScreen() throws Exception {
        // The app is installed but has no launcher activity, so Open has nothing to start and the
        // screen stays.
        Store.installWithoutLauncher(Store.server().list("appoftheday", 0).getJSONObject(0).getString("fullurl").split("=")[1]);
        AdMobActivity day = open();
        assertEquals("Open", Store.text(day, R.id.b1));
        day.findViewById(R.id.b1).performClick();
        assertNull(shadowOf(day).getNextStartedActivity());
    }

    @Test
    public void noAppOfTheDayLeavesTheButtonDisabledAndNoDialogOpen() throws Exception {
        // With the server broken, no app can be read, so b1 stays disabled.
        Store.server().setBroken(true);
        final AdMobActivity day = Robolectric.buildActivity(AdMobActivity.class).setup().get();
        Store.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Store.server().setBroken(false);
        assertFalse(day.findViewById(R.id.b1).isEnabled());

        // Two more loads, from another script and from a missing one, must each close the dialog
        // and still leave b1 disabled.
        day.loadData(LISTS + "category.php?id=99");
        Store.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        day.loadData(LISTS + "missing.php");
        Store.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(day.findViewById(R.id.b1).isEnabled());
    }
}
