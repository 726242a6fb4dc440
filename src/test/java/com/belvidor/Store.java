/*
 * Gathers the helpers the screen tests share. They get a ready StoreServer, pump the main looper
 * until a condition holds and place packages on the shadow package manager. They also read titles
 * from server records or from a screen's recycler rows. Views are read on the test thread after
 * idling, because network answers reach the screens through the main looper.
 */
package com.belvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvidor.stub.StoreServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test helpers for the screens that load from the store stand-in. */
public final class Store {

    public static StoreServer server() throws Exception {
        // Every call clears the broken flag, so a test using this helper begins with a working
        // server even if an earlier one left it broken.
        StoreServer server = StoreServer.start();
        server.setBroken(false);
        return server;
    }

    /** Runs the main looper until the condition holds; network answers arrive there. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of an idle and a 25 ms sleep, about ten seconds, with the condition
        // checked before each round. A final idle runs even when the condition held from the
        // start. A timeout throws nothing, so the caller's assertions report it.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a package with a launcher activity on the device. */
    public static void install(String pkg) {
        ShadowPackageManager pm = installWithoutLauncher(pkg);
        // The launcher activity is named pkg + ".Main"; giving it a MAIN/LAUNCHER filter makes a
        // launch intent for the package resolve.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Puts a package that has no launcher activity on the device. */
    public static ShadowPackageManager installWithoutLauncher(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        return pm;
    }

    /**
     * Returns each record's "title" in array order; an empty array gives an empty list.
     */
    public static List<String> titles(JSONArray records) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            titles.add(records.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** The rows of a screen's app list, bound through its adapter. */
    public static List<CustomViewHolder> rows(Activity activity) {
        // Rows are not taken from the laid-out list. One holder is created and bound per adapter
        // position, so items off screen are covered too, using view type 0 for every row. With no
        // adapter the list is empty.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        List<CustomViewHolder> rows = new ArrayList<>();
        RecyclerView.Adapter<CustomViewHolder> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            CustomViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(row);
        }
        return rows;
    }

    public static List<String> rowTitles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (CustomViewHolder row : rows(activity)) {
            titles.add(row.txttitle.getText().toString());
        }
        return titles;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when nothing has been saved under "fullurl".
     */
    public static String storedFullurl() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_details", Context.MODE_PRIVATE)
                .getString("fullurl", null);
    }
}
