/*
 * Starts the app the way a launcher would and prints a summary of the home screen, asserting
 * nothing. The launcher activity comes from resolving a MAIN/LAUNCHER intent limited to the app's
 * package, and it is built from that same intent. After setup the test waits for the tiles to
 * load. It then reads the toolbar title, drawer menu, slider, transformer list, section buttons
 * and the nine tiles.
 */
package com.belvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belvidor.stub.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays the launcher's part under Robolectric. It resolves the launcher activity through
 * the package manager, starts it and prints what the home screen shows. The store backend is the
 * stand-in of stubs/server.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null if no launcher activity is declared, and the next line
        // would then fail.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded from the resolved name, so the built activity matches the intent's
        // component.
        Activity home = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), launcher)
                .setup().get();
        // Up to 100 rounds of a 50 ms sleep and a looper idle, about five seconds. The loop stops
        // early once tile 9's button is enabled; if it never is, printing goes on with whatever is
        // shown.
        for (int i = 0; i < 100 && !home.findViewById(R.id.b9).isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Started " + info.activityInfo.name);
        System.out.println("Toolbar: " + ((AppCompatActivity) home).getSupportActionBar().getTitle());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            items.append(i == 0 ? "" : ", ").append(drawer.getItem(i).getTitle());
        }
        System.out.println("Drawer: " + items);
        // Read by reflection because the slider keeps its adapter in a private field.
        PagerAdapter slides = ReflectionHelpers.getField(home.findViewById(R.id.slider), "mSliderAdapter");
        System.out.println("Slider: " + slides.getCount() + " slides");
        ListView transformers = (ListView) home.findViewById(R.id.transformers);
        System.out.println("Slider transformers: " + transformers.getAdapter().getCount() + " (first: "
                + transformers.getAdapter().getItem(0) + ")");
        System.out.println("Sections: " + text(home, R.id.btntopapps) + " | " + text(home, R.id.btntopfreegames) + " | "
                + text(home, R.id.btnnewlyadded) + " | " + text(home, R.id.btncategories));
        // Tile ids are resolved by name from the 1-based index, as in the tests.
        for (int i = 1; i <= 9; i++) {
            int name = app.getResources().getIdentifier("txtnamei" + i, "id", app.getPackageName());
            int rating = app.getResources().getIdentifier("rating" + i, "id", app.getPackageName());
            int button = app.getResources().getIdentifier("b" + i, "id", app.getPackageName());
            System.out.println("Tile " + i + ": " + text(home, name) + " [" + ((RatingBar) home.findViewById(rating)).getRating()
                    + "] " + ((Button) home.findViewById(button)).getText());
        }
    }

    /**
     * Casts to TextView, which also covers Buttons since Button extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
