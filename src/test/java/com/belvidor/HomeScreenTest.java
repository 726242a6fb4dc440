/*
 * Drives the home screen of MainActivity against StoreServer and checks that its nine tiles mirror
 * the "home" list the server returns. Each test gets the server through Store.server, which also
 * clears any broken state. It then starts the activity with startHome, which pumps the main looper
 * until the tiles are filled. Tiles are found by resource names built from a prefix and a 1-based
 * index, so tile n pairs with list record n-1.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RatingBar;

import com.belvidor.stub.StoreServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Resolves a view id from its resource name at run time, so loops can build names such as
     * "txtnamei3" or "b7"; a name that is not among the resources gives 0.
     */
    private int id(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private MainActivity startHome() throws Exception {
        // Called before the activity is built so the server is running and not broken when the
        // activity makes its first load.
        Store.server();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The load is answered asynchronously, so setup alone leaves the tiles empty. The wait
        // ends once tile 9's button is enabled and tile 1 shows a name, or when Store.idleUntil
        // gives up.
        Store.idleUntil(() -> home.findViewById(R.id.b9).isEnabled() && !Store.text(home, R.id.txtnamei9).isEmpty());
        return home;
    }

    @Test
    public void tilesShowTheHomeListWithOpenForAnInstalledPackage() throws Exception {
        JSONArray homeList = Store.server().list("home", 0);
        // The package name is the text after the first '=' in fullurl; a fullurl ending
        // "details?id=com.example.chess" yields "com.example.chess". It is installed before the
        // activity starts, so the tile is bound with the package already present.
        String installed = homeList.getJSONObject(1).getString("fullurl").split("=")[1];
        Store.install(installed);
        MainActivity home = startHome();

        for (int i = 0; i < 9; i++) {
            JSONObject app = homeList.getJSONObject(i);
            assertEquals(app.getString("title"), Store.text(home, id("txtnamei" + (i + 1))));
            // The server sends the star rating as a string. It is parsed and compared with a
            // tolerance of 0.01, since RatingBar holds a float.
            assertEquals(Float.parseFloat(app.getString("ratingsstar")),
                    ((RatingBar) home.findViewById(id("rating" + (i + 1)))).getRating(), 0.01f);
            // Only tile 2 (record 1) has its package installed, so only its button reads "Open".
            assertEquals(i == 1 ? "Open" : "Install", Store.text(home, id("b" + (i + 1))));
        }
    }

    @Test
    public void tileImageAndRowOpenDetailsOfThatTile() throws Exception {
        MainActivity home = startHome();
        JSONArray homeList = Store.server().list("home", 0);

        // Both the tile image (i1) and the whole row (item7) must start DetailActivity. The chosen
        // app is checked through the fullurl saved in the "app_details" preferences.
        home.findViewById(R.id.i1).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(homeList.getJSONObject(0).getString("fullurl"), Store.storedFullurl());

        home.findViewById(id("item7")).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(homeList.getJSONObject(6).getString("fullurl"), Store.storedFullurl());
    }

    @Test
    public void tileButtonOpensAnInstalledAppAndOtherwiseItsDetails() throws Exception {
        JSONArray homeList = Store.server().list("home", 0);
        String installed = homeList.getJSONObject(2).getString("fullurl").split("=")[1];
        Store.install(installed);
        MainActivity home = startHome();

        ((Button) home.findViewById(R.id.b3)).performClick();
        // For an installed package the button launches that package, so the started intent's
        // component belongs to it and not to this app.
        assertEquals(installed, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());

        ((Button) home.findViewById(R.id.b4)).performClick();
        // Tile 4's package is not installed, so its button acts like the image and opens the
        // details of record 3.
        assertEquals(DetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(homeList.getJSONObject(3).getString("fullurl"), Store.storedFullurl());
    }

    @Test
    public void sectionButtonsAndMoreLinksListTheirEndpointsApps() throws Exception {
        StoreServer server = Store.server();
        MainActivity home = startHome();
        // links and lists are parallel arrays: links[i] must open AppListActivity showing the
        // endpoint lists[i]. The "more" links reuse the two section endpoints and add "weekly".
        int[] links = {R.id.btntopapps, R.id.btntopfreegames, R.id.btnnewlyadded, R.id.moretopapps, R.id.moregames, R.id.moreweeklyapps};
        String[] lists = {"topfreeapps", "topfreegames", "newlyadded", "topfreeapps", "topfreegames", "weekly"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(AppListActivity.class.getName(), opened.getComponent().getClassName());
            // Robolectric only records the started intent, so the test builds AppListActivity from
            // it by hand and waits for its rows.
            final AppListActivity list = Robolectric.buildActivity(AppListActivity.class, opened).setup().get();
            Store.idleUntil(() -> !Store.rows(list).isEmpty());
            // The endpoint name is the assertion message, so a failing pass says which link was
            // wrong.
            assertEquals(lists[i], Store.titles(server.list(lists[i], 0)), Store.rowTitles(list));
        }

        home.findViewById(R.id.btncategories).performClick();
        assertEquals(CategoriesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListOfFewerThanNineAppsOrNotJsonLeavesNoEmptyTileToTap() throws Exception {
        final MainActivity home = startHome();
        // list(null, 42) fetches the records of category 42, which the loop below expects to hold
        // two apps.
        JSONArray two = Store.server().list(null, 42);
        // Points loadData at the category URL, so the home tiles are refilled from a list shorter
        // than nine.
        home.loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//category.php?id=42");
        // Tile 3's button turning off marks the end of the reload. Every tile past the list length
        // must be disabled in its row, its image and its button alike.
        Store.idleUntil(() -> !home.findViewById(R.id.b3).isEnabled());
        assertEquals(two.getJSONObject(1).getString("title"), Store.text(home, R.id.txtnamei2));
        for (int i = 1; i <= 9; i++) {
            assertEquals("tile " + i, i <= 2, home.findViewById(id("item" + i)).isEnabled());
            assertEquals("tile " + i, i <= 2, home.findViewById(id("i" + i)).isEnabled());
            assertEquals("tile " + i, i <= 2, home.findViewById(id("b" + i)).isEnabled());
        }

        // The broken server's answer must leave the tiles disabled, even tiles 1 and 2, which held
        // data before. The flag is cleared right after the wait so later requests get a working
        // server.
        Store.server().setBroken(true);
        home.loadData("https://backend.example//Scripts//AppStore//getHomeApps.php");
        Store.idleUntil(() -> !home.findViewById(R.id.b1).isEnabled());
        Store.server().setBroken(false);
        assertFalse(home.findViewById(R.id.item1).isEnabled());
        assertFalse(home.findViewById(R.id.i2).isEnabled());
    }
}
