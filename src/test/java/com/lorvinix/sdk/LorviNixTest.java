/*
 * Drives the SDK's launch, session and push-message paths under Robolectric and checks what it
 * leaves behind: the registration values in its preferences, the session requests recorded by the
 * store server, and the dialogs, notifications and popups it shows. newDevice clears the SDK's
 * static session state before every test. A test installs the Play Services package when
 * registration should succeed. The launch and deliver helpers then wait through Store.idleUntil
 * until the expected requests are recorded. Each recorded session reads as "path form-fields", so
 * assertions match on the token path and the encoded fields.
 */
package com.lorvinix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.belvidor.DeveloperActivity;
import com.belvidor.Store;
import com.belvidor.stub.StoreServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LorviNixTest {
    /**
     * Sent as the numbered fields v0=sports&v1=news in every session body, as the assertions below
     * expect.
     */
    private static final String[] TAGS = {"sports", "news"};
    private final Application app = RuntimeEnvironment.getApplication();
    private StoreServer server;
    private DeveloperActivity activity;

    @Before
    public void newDevice() throws Exception {
        // The SDK keeps its session in static fields; each test starts as a freshly started process.
        for (String field : new String[] {"connectionDetector", "activity", "type", "registrationID", "pendingMessage"}) {
            ReflectionHelpers.setStaticField(LorviNixInternal.class, field, null);
        }
        LorviNixInternal.resetStartTime();
        // The alert manager's dialog is static too, so it is cleared here so that a dialog from an
        // earlier test cannot stand in for this one.
        PWAlertManager.pwDialog = null;
        server = Store.server();
        // Emptied so that the size-based waits and the get(i) indexes count only this test's
        // requests.
        server.clearSessions();
        // setup() takes the activity through create, start and resume, so the SDK has a showing
        // activity to attach its dialogs to.
        activity = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
    }

    /**
     * Opens the preferences file under the name the SDK uses for registration_id and appVersion.
     */
    private SharedPreferences gcmPreferences() {
        return activity.getSharedPreferences("LKTMsNIpYQV7t1F5", Context.MODE_PRIVATE);
    }

    /**
     * The sessions argument is a running total for the test, not a count of new requests. For
     * example, launch("end", 2) after a start launch waits for the second entry and returns both
     * entries, oldest first.
     */
    private List<String> launch(String type, int sessions) throws Exception {
        LorviNix.launchLorviNix(activity, "123456789012", "APPKEY", TAGS, type);
        Store.idleUntil(() -> server.sessions().size() >= sessions);
        return server.sessions();
    }

    /**
     * Simulates a GCM push in two steps. First, the broadcast must be handed on as a start of
     * GcmIntentService, which is asserted. Then the test builds that service and calls
     * onHandleIntent itself, so the message is fully handled before the caller's assertions run.
     */
    private void deliver(Bundle extras) throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtras(extras));
        Store.idleUntil(() -> true);
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, handedOn).create().get().onHandleIntent(handedOn);
        Store.idleUntil(() -> true);
    }

    /**
     * Takes alternating keys and values. For example, message("alert", "Hi", "mt", "T") gives
     * {alert=Hi, mt=T}. An odd count makes the last key read past the array and throw.
     */
    private static Bundle message(String... keysAndValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    @Test
    public void launchRegistersStoresTheIdAndSendsTheStartSession() throws Exception {
        Store.install("com.google.android.gms");
        String session = launch("start", 1).get(0);

        String registrationId = gcmPreferences().getString("registration_id", "");
        // The GCM register call here returns a UUID with its dashes removed, which is 32
        // characters, so any freshly registered id passes this check.
        assertTrue(registrationId.length() >= 16);
        assertEquals(1, gcmPreferences().getInt("appVersion", 0));
        // Form encoding turns the colon after brand into %3A.
        assertTrue(session, session.startsWith("/token/APPKEY/" + registrationId + "/start tk=YOUR_API_TOKEN&ver=112&e=null&v0=sports&v1=news&v2=brand%3A"));
        assertTrue(session, session.contains("sdkversion%3A35"));
    }

    @Test
    public void tagsAndDeviceValuesAreSentFormEncoded() throws Exception {
        Store.install("com.google.android.gms");
        LorviNix.launchLorviNix(activity, "123456789012", "APPKEY", new String[] {"rock&roll", "a=b+c", "caf\u00e9"}, "start");
        Store.idleUntil(() -> server.sessions().size() == 1);
        String session = server.sessions().get(0);
        // Standard form encoding: & becomes %26, = becomes %3D, + becomes %2B, and é is sent as
        // its UTF-8 bytes %C3%A9.
        assertTrue(session, session.contains("&v0=rock%26roll&v1=a%3Db%2Bc&v2=caf%C3%A9&v3=brand%3Arobolectric&"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void launchWithAnUnknownTypeThrows() {
        // The type is matched case-sensitively, so "Start" is rejected while "start" is accepted.
        LorviNix.launchLorviNix(activity, "123456789012", "APPKEY", TAGS, "Start");
    }

    @Test(expected = IllegalArgumentException.class)
    public void sessionWithAnUnknownTypeThrows() {
        LorviNix.handleSession(TAGS, "begin");
    }

    @Test
    public void storedIdOfThisAppVersionIsReusedAndOneOfAnotherVersionReplaced() throws Exception {
        Store.install("com.google.android.gms");
        // A stored appVersion of 1 matches the version the SDK compares against here, so the
        // stored id is sent unchanged.
        gcmPreferences().edit().putString("registration_id", "STOREDREGISTRATIONID").putInt("appVersion", 1).commit();
        assertTrue(launch("start", 1).get(0).startsWith("/token/APPKEY/STOREDREGISTRATIONID/start "));

        server.clearSessions();
        // An appVersion of 0 no longer matches, so the SDK must register again and replace the
        // stored id.
        gcmPreferences().edit().putInt("appVersion", 0).commit();
        String session = launch("start", 1).get(0);
        // Waits for the replacement id to be written before reading it back.
        Store.idleUntil(() -> !gcmPreferences().getString("registration_id", "").equals("STOREDREGISTRATIONID"));
        String replaced = gcmPreferences().getString("registration_id", "");
        assertNotEquals("STOREDREGISTRATIONID", replaced);
        assertTrue(session.startsWith("/token/APPKEY/" + replaced + "/start "));
    }

    @Test
    public void withoutPlayServicesNothingRegistersAndAnErrorDialogShows() throws Exception {
        // Without the Play Services package, availability reports SERVICE_MISSING, which counts as
        // user-recoverable, so the SDK's error dialog is expected instead of a registration.
        LorviNix.launchLorviNix(activity, "123456789012", "APPKEY", TAGS, "start");
        // There is no event to wait for when nothing is sent, so the test sleeps to give any
        // background registration time to act before asserting that none happened.
        Thread.sleep(300);
        Store.idleUntil(() -> true);
        assertTrue(server.sessions().isEmpty());
        assertEquals("", gcmPreferences().getString("registration_id", ""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void endSendsTheElapsedSecondsOnlyOnce() throws Exception {
        Store.install("com.google.android.gms");
        launch("start", 1);
        LorviNix.handleSession(TAGS, "end");
        Store.idleUntil(() -> server.sessions().size() == 2);
        // The first end after a start carries time= with the elapsed seconds.
        assertTrue(server.sessions().get(1), server.sessions().get(1).matches("/token/APPKEY/\\w+/end tk=YOUR_API_TOKEN&ver=112&e=null&time=\\d+&v0=sports&v1=news&.*"));

        LorviNix.handleSession(TAGS, "end");
        Store.idleUntil(() -> server.sessions().size() == 3);
        // The second end has no time= field, so the elapsed time is reported only once per start.
        assertFalse(server.sessions().get(2).contains("time="));
    }

    @Test
    public void endLaunchSendsTheSecondsSinceTheStartLaunch() throws Exception {
        Store.install("com.google.android.gms");
        launch("start", 1);
        // Sleeping just over a second makes the whole elapsed seconds at least 1, which the
        // pattern [1-9]\d* requires.
        Thread.sleep(1100);
        String end = launch("end", 2).get(1);
        assertTrue(end, end.matches("/token/APPKEY/\\w+/end .*&time=[1-9]\\d*&.*"));
    }

    @Test
    public void messageWithNoSessionPostsANotificationAndShowsAtTheNextLaunch() throws Exception {
        // No launch has run yet, so there is no activity to show an alert on and the message is
        // posted as a notification instead.
        deliver(message("alert", "Ten new games", "mt", "News"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Ten new games", shadowOf(posted.get(0)).getContentText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Store.install("com.google.android.gms");
        // Two sessions are awaited: the start, then the read report of the pending message shown
        // at launch. The shown message also removes its notification.
        launch("start", 2);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ten new games", shadowOf(shown).getMessage().toString());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertTrue(server.sessions().toString(), server.sessions().toString().contains("/read "));
    }

    @Test
    public void messageInASessionShowsAnAlertAndReportsRead() throws Exception {
        Store.install("com.google.android.gms");
        launch("start", 1);
        // Key "mt" gives the title, key "alert" the message and key "t" the positive button's
        // text. With no "u" there is no negative button.
        deliver(message("alert", "Hello", "mt", "Greeting", "t", "Thanks"));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Greeting", shadowOf(shown).getTitle().toString());
        assertEquals("Hello", shadowOf(shown).getMessage().toString());
        assertEquals("Thanks", shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(shown.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        Store.idleUntil(() -> server.sessions().size() == 2);
        assertTrue(server.sessions().get(1).contains("/read "));
    }

    @Test
    public void messageWithAUrlAsksToOpenItAndWithRichPushShowsThePopup() throws Exception {
        Store.install("com.google.android.gms");
        launch("start", 1);
        // A message with a "u" url gets a Cancel button, and its positive button opens the url in
        // a new activity.
        deliver(message("alert", "New app", "u", "https://example.org/new"));
        AlertDialog redirect = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel", redirect.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        redirect.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Store.idleUntil(() -> true);
        assertEquals("https://example.org/new", shadowOf(activity).getNextStartedActivity().getDataString());

        // The reset clears the redirect dialog, so the null below shows that the rich message
        // itself opened no alert.
        ShadowAlertDialog.reset();
        // With "p" set to "1", the url is shown in a popup window instead of an alert.
        deliver(message("alert", "Rich", "u", "https://example.org/rich", "p", "1"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void messageWithoutAlertShowsNothing() throws Exception {
        Store.install("com.google.android.gms");
        launch("start", 1);
        // Without an "alert" key, nothing is shown, no notification is posted and no read report
        // is sent, so the start stays the only session.
        deliver(message("mt", "Title only"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, server.sessions().size());
    }
}
