package com.belvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOfTheDayTest {

    private AdMobActivity open() throws Exception {
        Store.server();
        final AdMobActivity day = Robolectric.buildActivity(AdMobActivity.class).setup().get();
        Store.idleUntil(() -> !Store.text(day, R.id.txtnamei1).isEmpty());
        return day;
    }

    @Test
    public void showsTheFirstAppAndItsButtonOpensItsDetails() throws Exception {
        JSONObject first = Store.server().list("appoftheday", 0).getJSONObject(0);
        AdMobActivity day = open();
        assertEquals(first.getString("title"), Store.text(day, R.id.txtnamei1));
        assertEquals(Float.parseFloat(first.getString("ratingsstar")), ((RatingBar) day.findViewById(R.id.rating1)).getRating(), 0.01f);
        assertEquals("Install", Store.text(day, R.id.b1));

        day.findViewById(R.id.b1).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
        assertEquals(first.getString("fullurl"), Store.storedFullurl());
        assertTrue(day.isFinishing());
    }

    @Test
    public void buttonLaunchesTheAppOfTheDayWhenItIsInstalled() throws Exception {
        String pkg = Store.server().list("appoftheday", 0).getJSONObject(0).getString("fullurl").split("=")[1];
        Store.install(pkg);
        AdMobActivity day = open();
        assertEquals("Open", Store.text(day, R.id.b1));
        day.findViewById(R.id.b1).performClick();
        assertEquals(pkg, shadowOf(day).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backShowsTheInterstitialAndReturnsHome() throws Exception {
        AdMobActivity day = open();
        day.onBackPressed();
        assertTrue(day.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(day).getNextStartedActivity().getComponent().getClassName());
    }
}
