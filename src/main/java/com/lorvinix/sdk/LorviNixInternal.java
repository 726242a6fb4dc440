package com.lorvinix.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Arrays;

/**
 * Holds one LorviNix session in static fields. Each launchLorviNix call overwrites the
 * activity and app key that all later calls read; all but an 'end' launch also reset the
 * start time.
 */
class LorviNixInternal
{
    private static final String GCM_SHARED_PREFERENCES_ID = "LKTMsNIpYQV7t1F5";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PWVERSION = "112";

    /**
     * Created once, with the first activity passed in, and reused by every later launch.
     */
    private static ConnectionDetector connectionDetector;

    private static Activity activity;
    private static String type;
    private static String registrationID;
    private static String lorviNixAppKey = null;
    private static long startTime = 0;

    private static PWMessage pendingMessage = null;

    /*
     * Starts a LorviNix session for the given activity
     */
    synchronized static void launchLorviNix(Activity currentActivity,
                                              String senderID,
                                              String appKey,
                                              String[] tags,
                                              String pwType,
                                              LorviNix.GEOLOCATION_PROCESSING_MODE geolocationProcessingMode)
    {
        // Get all the parameters from LorviNix object
        PWUtils.log("Copying objects: " + pwType + " " + currentActivity.getClass() + " " + currentActivity);
        // These fields are set before any network work because handleSession, calculateParameters
        // and getGCMPreferences all read them.
        activity = currentActivity;
        lorviNixAppKey = appKey;
        // An 'end' launch keeps the start time, since its session time is counted from it
        if (!pwType.equals("end"))
        {
            startTime = System.currentTimeMillis();
        }

        PWUtils.log("Copying done, now do some initial task... with type: " + pwType);

        // Check connectivity
        if (connectionDetector == null)
        {
            connectionDetector = new ConnectionDetector(currentActivity);
        }

        if (connectionDetector.isInternetConnectionAvailable())
        {
            // The wake lock covers only the checks and the start of registration or session
            // handling. Both hand their work to background tasks, so the release below can come
            // before that work finishes.
            WakeLocker.acquire(currentActivity.getApplicationContext());

            // Make sure the device has the proper dependencies.
            if (connectionDetector.isGooglePlayServicesAvailable())
            {
                // Get the GCM ID of this device
                registrationID = getRegistrationIdFromLocalStorage(currentActivity.getApplicationContext());

                // A stored ID shorter than 16 characters forces a new GCM registration. This
                // includes the empty string returned when no ID is stored or the app version
                // changed.
                if (!isValidRegistrationID())
                {
                    // Register in background and handle session
                    registerInBackgroundAndHandleSession(senderID, tags, pwType, geolocationProcessingMode);
                }
                else
                {
                    handleSession(tags, pwType, geolocationProcessingMode);
                }
            }
            else
            {
                PWUtils.log("No valid Google Play Services APK found");
            }

            WakeLocker.release();
        }

        // Processing pending message
        PWUtils.log("Checking pending messages");
        // This check is outside the connectivity branch, so a pending message is shown even
        // offline or without Play Services.
        if (pendingMessage != null)
        {
            PWUtils.log("Found a pending message");
            showPendingNotifications();
        }
        else
        {
            PWUtils.log("No pending message");
        }
    }

    /*
     * Collects the user and device information and sends it to the server
     */
    synchronized static void handleSession(String[] tags, String pwType, LorviNix.GEOLOCATION_PROCESSING_MODE geolocationProcessingMode)
    {
        PWUtils.log("Handling session: " + pwType);
        // Stored statically for calculateURL and calculateParameters. When registration was
        // needed, this runs on the background registration thread, which is why it is
        // synchronized with launchLorviNix.
        type = pwType;

        // Does nothing before the first launchLorviNix, because no detector exists yet.
        if (connectionDetector != null && connectionDetector.isInternetConnectionAvailable())
        {
            String url = calculateURL();

            String params = calculateParameters(tags, geolocationProcessingMode);

            new SendDataToPWServerTask().execute(url, params);
        }
    }

    private static String calculateURL()
    {
        // The path is appKey/registrationID/type. A null field appears as the text "null".
        String url = "https://notify.example/token/" + lorviNixAppKey + "/" + registrationID + "/" + type;

        return url;
    }

    private static String calculateParameters(String[] tags, LorviNix.GEOLOCATION_PROCESSING_MODE geolocationProcessingMode)
    {
        String params;

        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider(activity.getApplicationContext(), geolocationProcessingMode);

        String pwUser = deviceInfoProvider.getUserEmailAddress();

        params = "tk=YOUR_API_TOKEN&ver=" + PWVERSION + "&e=" + Uri.encode(pwUser);

        // We only send this time with the 'end' type
        if (type.equals("end") && getStartTime() != 0)
        {
            long endTime = System.currentTimeMillis();
            long elapsedSeconds = (endTime - getStartTime())/1000;
            PWUtils.log("Elapsed time: " + elapsedSeconds + " seconds");

            params += "&time=" + elapsedSeconds;
            resetStartTime();
        }

        String[] deviceInformation = deviceInfoProvider.getInformationArray();

        PWUtils.log("Device Information: " + Arrays.toString(deviceInformation));

        // Add custom and device tags as additional values
        String[] values = PWUtils.concat(tags, deviceInformation);
        int i = 0;
        for (String s : values)
        {
            // All whitespace is removed, so "New York" is sent as "NewYork". The rest is
            // percent-encoded, so "&", "=" and "+" stay inside the value.
            params += "&v" + i + "=" + Uri.encode(s.replaceAll("\\s",""));
            i++;
        }

        return params;
    }

    private static boolean isValidRegistrationID()
    {
        return registrationID != null && registrationID.length() >= 16;
    }

    private static void showPendingNotifications()
    {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted before the message is shown in a window.
        notificationManager.cancelAll();

        PWUtils.log("Showing the previously created alert");
        PWAlertManager.showPWMessageWindow(activity, pendingMessage);

        // the pending message has been shown, so unset it
        pendingMessage = null;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context)
    {
        PWUtils.log("Getting app version");
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     * @return registration ID, or empty string if there is no existing registration ID.
     */
    private static String getRegistrationIdFromLocalStorage(Context context)
    {
        SharedPreferences prefs = getGCMPreferences();

        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty())
        {
            PWUtils.log("RegistrationID not found in the local storage");

            registrationId = "";
        }
        else
        {
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);

            if (registeredVersion != currentVersion)
            {
                PWUtils.log("App version changed");
                registrationId = "";
            }
        }

        return registrationId;
    }

    private static SharedPreferences getGCMPreferences()
    {
        PWUtils.log("Accessing GCM preferences");
        // Uses the static activity, not the context passed to the calling methods.
        return activity.getSharedPreferences(GCM_SHARED_PREFERENCES_ID, Context.MODE_PRIVATE);
    }

    private static void registerInBackgroundAndHandleSession(final String senderID, final String[] tags, final String type, final LorviNix.GEOLOCATION_PROCESSING_MODE geolocationProcessingMode)
    {
        // gcm.register blocks on the network, so it runs off the UI thread.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                PWUtils.log("Register in background");
                try
                {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
                    registrationID = gcm.register(senderID);

                    PWUtils.log("Device registered, registration ID: " + registrationID);

                    // The session is sent before the ID is stored. If register throws IOException,
                    // neither happens and the next launch registers again.
                    handleSession(tags, type, geolocationProcessingMode);

                    // The ID is saved with the current app version so it is discarded after an app
                    // update.
                    storeRegistrationId(activity.getApplicationContext());
                }
                catch (IOException ex)
                {
                    PWUtils.log("Getting registration ID was unsuccessful. Error :" + ex.getMessage());
                }

                return null;
            }
        }.execute();
    }

    private static void storeRegistrationId(Context context)
    {
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(context);

        PWUtils.log("Saving regId on app version: " + appVersion);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationID);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    static String getType()
    {
        PWUtils.log("Getting type: " + type);
        return type;
    }

    static Activity getActivity()
    {
        PWUtils.log("Getting activity: " + activity);
        return activity;
    }

    static long getStartTime()
    {
        return startTime;
    }

    /**
     * A start time of 0 means no session is running, and calculateParameters then sends no time.
     */
    static void resetStartTime()
    {
        startTime = 0;
    }

    static void setPendingMessage(PWMessage message)
    {
        pendingMessage = message;
    }
}
