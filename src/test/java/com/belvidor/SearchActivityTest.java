/*
 * Checks SearchActivity's live filter. Once every record of list(null, 0) is shown as a row,
 * typing keeps only titles containing the typed text, and the up arrow finishes the screen.
 */
package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void showsTheAppsWhoseTitlesContainThePartTyped() throws Exception {
        int all = Store.server().list(null, 0).length();
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Store.idleUntil(() -> Store.rows(search).size() == all);

        ((EditText) search.findViewById(R.id.searchtext)).setText("ches");
        assertEquals(Arrays.asList("Chess Classic"), Store.rowTitles(search));
        ((EditText) search.findViewById(R.id.searchtext)).setText("BOOK");
        // "BOOK" matches "Book" and "Books", so matching ignores case and finds the text anywhere
        // in a title.
        assertEquals(Arrays.asList("Budget Book", "Audio Books Reader"), Store.rowTitles(search));

        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }
}
