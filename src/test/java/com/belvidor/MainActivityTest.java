/*
 * Exercises MainActivity around the home tiles: the image slider and its transformer list, the
 * drawer and menu items, the floating button's dialog, back-to-exit with its exit counter, the
 * daily alarm and the rate prompt. A SecurityManager installed before each test and removed after
 * it turns System.exit into a counted SecurityException, so the exit path can be asserted without
 * ending the test JVM. Counters in the "ad_counter" and "apprater" preferences persist across
 * launches within a test. The assertions therefore depend on how many launches and exits came
 * before, which is why some tests start the activity several times.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.security.Permission;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context; preferences read through it are the same ones the activity writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private final ExitRecorder recorder = new ExitRecorder();

    /**
     * Installed per test so exits are refused only while a test runs; allowExit removes it again.
     */
    @Before
    public void refuseExit() {
        System.setSecurityManager(recorder);
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void sliderShowsThreeSlidesAndATransformerRowSetsThatTransformer() {
        MainActivity activity = start();
        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.slider);
        // The slider keeps its adapter and pager in private fields, so they are read by
        // reflection. The field names must match the slider library's own.
        assertEquals(3, ((PagerAdapter) ReflectionHelpers.getField(slider, "mSliderAdapter")).getCount());

        ListView transformers = (ListView) activity.findViewById(R.id.transformers);
        // The test takes the enum ordinal of CubeIn as its row position. Clicking the row must
        // toast the enum name and set a transformer whose class name is that name plus
        // "Transformer".
        int position = SliderLayout.Transformer.CubeIn.ordinal();
        View row = transformers.getAdapter().getView(position, null, transformers);
        transformers.performItemClick(row, position, position);

        assertEquals("CubeIn", ShadowToast.getTextOfLatestToast());
        Object pager = ReflectionHelpers.getField(slider, "mViewPager");
        assertEquals("CubeInTransformer", ReflectionHelpers.getField(pager, "mPageTransformer").getClass().getSimpleName());
    }

    @Test
    public void drawerAndMenuItemsDoTheirActions() {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        // The drawer is opened first so that the later check that selecting an item closes it
        // means something.
        drawer.openDrawer(GravityCompat.START);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.navlikeus));
        assertEquals("https://social.example/storepage/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.navshareapp));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser; the share intent itself is the chooser's EXTRA_INTENT, and its
        // text must end with this app's details link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belvidor"));

        // clickMenuItem goes through the activity's menu selection path, while the two calls above
        // invoke the drawer listener directly.
        shadowOf(activity).clickMenuItem(R.id.navcheckupd);
        assertEquals("https://play.google.com/store/apps/details?id=com.belvidor", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.navabt);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(about.isShowing());

        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackWithoutAStoreAppToasts() {
        MainActivity activity = start();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // which is how a device without a store app is modelled. The activity must toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.navfeedback);
        assertEquals("Install Play Store for downloading the app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fabDialogOkOpensTheDeveloperSection() {
        MainActivity activity = start();
        ((FloatingActionButton) activity.findViewById(R.id.fab)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK must both close the dialog and start DeveloperActivity.
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(DeveloperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void developerSectionShowsItsTextAndUpFinishes() {
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        assertEquals("Developer Section", developer.getSupportActionBar().getTitle());
        // The toolbar's up arrow arrives as android.R.id.home and must finish the screen.
        shadowOf(developer).clickMenuItem(android.R.id.home);
        assertTrue(developer.isFinishing());
    }

    /** Refuses System.exit so that the exit path can be observed; records the attempt. */
    private static class ExitRecorder extends SecurityManager {
        /**
         * Count of refused exits. JUnit creates a new test instance per test method, so it starts
         * at 0 each time.
         */
        int exits;

        /**
         * Every other permission check passes, so only exit is refused while the manager is
         * installed.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            exits++;
            // Throwing keeps System.exit from ending the test JVM.
            throw new SecurityException("exit refused");
        }
    }

    @Test
    public void backTwiceWithinTheWindowExitsAndCountsTheExit() {
        MainActivity activity = start();

        // The first press only warns; there is no exit and no finish.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recorder.exits);
        assertFalse(activity.isFinishing());

        // A second press within the window calls System.exit once and finishes. The "ad_counter"
        // count goes from the 1 present after launch to 2.
        activity.onBackPressed();
        assertEquals(1, recorder.exits);
        assertTrue(activity.isFinishing());
        assertEquals(2, context.getSharedPreferences("ad_counter", Context.MODE_PRIVATE).getInt("count", 0));
    }

    @Test
    public void backPressesFurtherApartThanThreeAndAHalfSecondsOnlyToast() throws InterruptedException {
        MainActivity activity = start();
        activity.onBackPressed();
        // 3600 ms is just past the 3.5 s window, so the second press counts as a first press again
        // and only toasts, giving two toasts in all.
        Thread.sleep(3600);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void everyFifthExitShowsTheInterstitialAndResetsTheCount() {
        MainActivity activity = start();
        SharedPreferences prefs = context.getSharedPreferences("ad_counter", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("count", 0));
        // Starting from 4, the exit that reaches five sets the count back to 1 rather than leaving
        // 5.
        prefs.edit().putInt("count", 4).commit();

        activity.onBackPressed();
        activity.onBackPressed();

        assertEquals(1, prefs.getInt("count", 0));
        assertEquals(1, recorder.exits);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailyAlarmIsSetForTheNext22OClock() {
        start();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // Expects a repeating RTC_WAKEUP alarm with a one-day interval whose first trigger is at
        // hour 22 local time, later than now and at most a day ahead. For example, at 23:00 the
        // trigger is 22:00 the next day, 23 hours later.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(TimeUnit.DAYS.toMillis(1), alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() <= TimeUnit.DAYS.toMillis(1));
    }

    @Test
    public void thirdLaunchAsksToRateAndRateOpensTheStorePageAndStopsAsking() {
        // No prompt may appear by the second launch; the third launch must show the rate dialog.
        start();
        start();
        assertNullRatePrompt();
        MainActivity activity = start();
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        // The dialog delivers button clicks through the main looper, so the looper is idled before
        // the started intent is read.
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.belvidor",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Clears the recorded dialog, so a null afterwards means the fourth launch showed nothing.
        ShadowAlertDialog.reset();
        start();
        assertNullRatePrompt();
    }

    @Test
    public void laterAsksAgainNextLaunchButNoThanksNeverAgain() {
        SharedPreferences rater = context.getSharedPreferences("apprater", 0);
        // Presetting launch_count to 5 makes the very next launch show the prompt.
        rater.edit().putLong("launch_count", 5).commit();
        start();
        // Neutral leaves the prompt due, so the next launch shows it again; negative stops it for
        // good.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();

        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();

        start();
        assertNullRatePrompt();
    }

    /**
     * Passes only if no AlertDialog has been recorded since the last reset.
     */
    private void assertNullRatePrompt() {
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
