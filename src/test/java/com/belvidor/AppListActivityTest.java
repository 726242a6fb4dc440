/*
 * Robolectric tests of AppListActivity against a stub store server. Each test picks a list through
 * the "title" key in "selection_details" or through a tap on a categories row. It then builds the
 * activity and waits for rows before checking titles, category labels, installed badges and
 * navigation. Broken or missing endpoints check that the loading dialog closes and that the screen
 * stays empty or toasts a failure. Server state such as setBroken is shared, so any test that
 * breaks it restores it.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvidor.stub.StoreServer;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the title before building, because the activity reads it during setup, then waits for
     * the first rows so that assertions see the loaded list.
     */
    private AppListActivity open(String title) throws Exception {
        context.getSharedPreferences("selection_details", Context.MODE_PRIVATE).edit().putString("title", title).commit();
        final AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        Store.idleUntil(() -> !Store.rows(list).isEmpty());
        return list;
    }

    @Test
    public void rowsShowCategoryNamesAndTheInstalledBadgeAndOpenDetails() throws Exception {
        JSONArray games = Store.server().list("topfreegames", 0);
        // Takes the text after the first '=' in the store address as the package name, so an
        // address ending in ?id=pkg gives pkg.
        String installed = games.getJSONObject(0).getString("fullurl").split("=")[1];
        Store.install(installed);
        AppListActivity list = open("Top Free Games");
        assertEquals("Top Free Games", Store.text(list, R.id.toolbar_title));

        List<CustomViewHolder> rows = Store.rows(list);
        String[] categories = context.getResources().getStringArray(R.array.categories);
        assertEquals(games.length(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(games.getJSONObject(i).getString("title"), rows.get(i).txttitle.getText().toString());
            // catid is 1-based: catid 1 names categories[0].
            assertEquals(categories[games.getJSONObject(i).getInt("catid") - 1], rows.get(i).txtapptype.getText().toString());
            // Only the first game was installed, so only row 0 shows the badge; the others are
            // INVISIBLE and keep their space.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, rows.get(i).imginstalled.getVisibility());
        }

        // Tapping row 2 must open the details screen and store that row's address for it to read.
        rows.get(2).custom_list_row_obj.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(games.getJSONObject(2).getString("fullurl"), Store.storedFullurl());
    }

    @Test
    public void categoryRowListsThatCategorysApps() throws Exception {
        StoreServer server = Store.server();
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        ListView apps = (ListView) categories.findViewById(R.id.appslist);
        // The row index is looked up in the app_cat array, so the test still works if the rows are
        // reordered.
        int books = java.util.Arrays.asList(categories.getResources().getStringArray(R.array.app_cat)).indexOf("Books & Reference");
        apps.getAdapter().getView(books, null, apps).findViewById(R.id.custom_list_row_obj).performClick();

        // Builds the list from the intent the categories screen started, just as a real tap would.
        final AppListActivity list = Robolectric.buildActivity(AppListActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        Store.idleUntil(() -> !Store.rows(list).isEmpty());
        // 42 is the id that the Books & Reference row stores, so the rows must match the server's
        // list for that category, which holds two apps.
        assertEquals(Store.titles(server.list(null, 42)), Store.rowTitles(list));
        assertEquals(2, Store.rows(list).size());
    }

    @Test
    public void unknownTitleListsEveryAppAndSearchAndUpFinish() throws Exception {
        StoreServer server = Store.server();
        AppListActivity list = open("Something else");
        // A title the activity does not recognise falls back to the full list, list(null, 0).
        assertEquals(Store.titles(server.list(null, 0)), Store.rowTitles(list));

        // Search starts SearchActivity and also finishes this list, so going back from search
        // skips it.
        shadowOf(list).clickMenuItem(R.id.search);
        assertTrue(list.isFinishing());
        assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        AppListActivity other = open("Top Free Apps");
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    @Test
    public void listAnsweringSomethingElseThanJsonLeavesTheScreenEmpty() throws Exception {
        // With the server broken, the list response is not JSON; the test expects the dialog
        // closed, no rows, and the screen not finished.
        Store.server().setBroken(true);
        context.getSharedPreferences("selection_details", Context.MODE_PRIVATE).edit().putString("title", "Newly Added").commit();
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        Store.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Store.rows(list).isEmpty());
        assertTrue(!list.isFinishing());
        // Restores the shared server so that later tests load normally.
        Store.server().setBroken(false);
    }

    @Test
    public void bestFreeGamesListGamesAndBestFreeAppsListApps() throws Exception {
        StoreServer server = Store.server();
        // The Best Free titles reuse the top free games and top free apps lists.
        assertEquals(Store.titles(server.list("topfreegames", 0)), Store.rowTitles(open("Best Free Games")));
        assertEquals(Store.titles(server.list("topfreeapps", 0)), Store.rowTitles(open("Best Free Apps")));
    }

    @Test
    public void failedListRequestClosesTheLoadingDialogAndSaysSo() throws Exception {
        Store.server();
        AppListActivity list = open("Top Free Apps");
        // Reloading from a missing script goes through the error listener: the dialog must close
        // and a failure toast must appear.
        list.loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//missing.php");
        Store.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed to fetch data!", ShadowToast.getTextOfLatestToast());
    }
}
