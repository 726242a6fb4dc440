/*
 * Counts launches in the private "apprater" preferences and, once the count reaches the threshold,
 * shows a three-button rating dialog on each later launch. app_launched is the entry point: it
 * bumps the stored count and hands its editor to showRateDialog. The Rate and No thanks buttons
 * set dontshowagain, which makes app_launched return early from then on. Later sets nothing, so
 * the prompt comes back on the next launch.
 */
package com.belvidor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Counts app launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app until
 * they rate it or decline.
 */
public class AppRater {
    private static final String APP_PNAME = "com.belvidor";
    /**
     * With 3, the first two launches only count; the third stores 3 and shows the dialog, as does
     * each launch after it until the flag is set.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The count starts from 0 when the key is absent, so the first launch stores 1.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        // commit writes synchronously, so the new count is stored before any dialog appears.
        editor.commit();

        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The button listeners reuse this same editor, so the flag they set lands in the
            // "apprater" file.
            showRateDialog(mContext, editor);
        }
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rate A-Z App Store");
        builder.setMessage("If you enjoy using A-Z App Store, please take a moment to rate it. Thanks for your support!");
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
                try {
                    // The flag is already committed at this point, so the prompt stops whether or
                    // not the store page opens; with no handler for the view intent, the catch
                    // shows a toast instead.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "Install Play Store for downloading the app.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null listener only closes the dialog and leaves dontshowagain unset.
        builder.setNeutralButton("Later", null);
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }
        });
        builder.create().show();
    }
}
