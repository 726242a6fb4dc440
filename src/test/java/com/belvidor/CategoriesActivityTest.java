/*
 * Robolectric tests of how CategoriesActivity maps a tapped row to a catid. Tapping a row stores
 * "Category Results" and a catid in "selection_details", then opens AppListActivity. App rows
 * store position + 1, except Books & Reference and Productivity, which store fixed ids 42 and 43.
 * Game rows, shown after switching tabs, store position + 25. The last test checks that every
 * stored id, used 1-based, names the tapped row's own category.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {
    /**
     * JUnit creates a fresh test instance for each test method, so each test gets its own
     * activity.
     */
    private final CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
    private final SharedPreferences selection =
            RuntimeEnvironment.getApplication().getSharedPreferences("selection_details", Context.MODE_PRIVATE);

    private void tapRow(int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Builds the row through the adapter and clicks its custom_list_row_obj view, which is
        // where the tests expect the listener to be.
        list.getAdapter().getView(position, null, list).findViewById(R.id.custom_list_row_obj).performClick();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each tap needs exactly one check.
     */
    private void assertStoredAndOpened(int catid) {
        assertEquals("Category Results", selection.getString("title", null));
        assertEquals(catid, selection.getInt("catid", 0));
        assertEquals(AppListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appRowStoresPositionPlusOneAndOpensTheList() {
        tapRow(R.id.appslist, 0);
        // Position 0 stores 0 + 1 = 1.
        assertStoredAndOpened(1);
    }

    @Test
    public void booksAndProductivityRowsStoreTheirFixedIds() {
        String[] apps = activity.getResources().getStringArray(R.array.app_cat);
        tapRow(R.id.appslist, java.util.Arrays.asList(apps).indexOf("Books & Reference"));
        assertStoredAndOpened(42);
        tapRow(R.id.appslist, java.util.Arrays.asList(apps).indexOf("Productivity"));
        assertStoredAndOpened(43);
    }

    @Test
    public void gameRowStoresPositionPlus25() {
        // The games tab shows gameslist and hides appslist with GONE.
        activity.findViewById(R.id.games).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gameslist).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.appslist).getVisibility());
        tapRow(R.id.gameslist, 3);
        // Position 3 stores 3 + 25 = 28.
        assertStoredAndOpened(28);

        activity.findViewById(R.id.apps).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appslist).getVisibility());
    }

    @Test
    public void everyStoredIdNamesTheRowsOwnCategory() {
        String[] names = activity.getResources().getStringArray(R.array.categories);
        String[] apps = activity.getResources().getStringArray(R.array.app_cat);
        for (int position = 0; position < apps.length; position++) {
            tapRow(R.id.appslist, position);
            // catid 1 is names[0], so the stored id minus one must index the tapped row's label.
            assertEquals(apps[position], names[selection.getInt("catid", 0) - 1]);
        }
        String[] games = activity.getResources().getStringArray(R.array.game_cat);
        for (int position = 0; position < games.length; position++) {
            tapRow(R.id.gameslist, position);
            assertEquals(games[position], names[selection.getInt("catid", 0) - 1]);
        }
    }
}
