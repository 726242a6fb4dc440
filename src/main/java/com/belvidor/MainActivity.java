/*
 * Runs the store's home screen: onCreate sets up the toolbar, drawer, image slider and ads, then
 * initializeComponents binds nine app tiles by resource name, and loadData fills them from a JSON
 * list fetched with Volley. Tiles, icons and install buttons pass a selection on by writing the
 * tile's stored url into the "app_details" preferences, and the list shortcuts write a title into
 * "selection_details", before starting an activity with no extras. Exiting takes two back presses,
 * and a counter in the "ad_counter" preferences decides whether an exit first shows an
 * interstitial or ends the process at once. A daily broadcast alarm is scheduled each time the
 * activity is created.
 */
package com.belvidor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pushbots.push.Pushbots;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer item listener and the slider click and page listeners, so the navigation
 * view and loadSlider can register this activity itself as their callback.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pushbots.sharedInstance().init(this);


        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The floating button opens the same developer dialog as the developer entries in the
        // options menu and the drawer.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               developermode();

            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is installed as the drawer listener, and syncState then makes the toolbar
        // icon match the drawer's state at startup.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer menu icons in their own colours instead of the
        // navigation view's tint.
        navigationView.setItemIconTintList(null);

        // checkinternet only shows a dialog, so the rest of onCreate keeps running: the slider,
        // ads and tile request all start even when offline.
        checkinternet();
        loadSlider();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // When "ads" was never saved, getString returns null and equals throws, so the catch
        // writes the starting values instead. On a first run either path leaves "ads" as "Yes" and
        // "count" as 1, which checkHowManyTimesModuleIsOpened needs because it does nothing while
        // "ads" is null. A stored "Yes" skips both writes and keeps the running count.
        try {
            SharedPreferences prefs = getSharedPreferences("ad_counter", MODE_PRIVATE);
            String restoredText = prefs.getString("ads", null);
            if (restoredText.equals("")) {
                SharedPreferences.Editor editor = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
                editor.putString("ads", "Yes");
                editor.putInt("count", 1);
                editor.commit();
            }
        } catch (Exception e1) {
            SharedPreferences.Editor editor = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
            editor.putString("ads", "Yes");
            editor.putInt("count", 1);
            editor.commit();
        }
        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        // The ad unit id comes from string resources, and the instance is kept in a field because
        // the exit path in checkHowManyTimesModuleIsOpened shows it.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            // Closing the ad finishes this activity and then calls System.exit, which ends the
            // whole process, not just this screen.
            @Override
            public void onAdClosed() {
                finish();
                System.exit(0);

            }
        });
        // Only one interstitial is requested per creation. Once it is shown and closed the process
        // exits, so nothing here loads another.
        requestNewInterstitial();
        AppRater.app_launched(this);

        // The first trigger is today at 22:00:00 in the device time zone, moved to tomorrow if
        // that moment has passed. At 23:15 it becomes 22:00 the next day, and at 09:00 it is 22:00
        // the same day. Milliseconds are not reset, so the current millisecond carries over.
        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 22);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT gives a matching PendingIntent each time
        // onCreate runs. AlarmManager replaces an alarm that has a matching PendingIntent, so
        // recreating the activity reschedules one daily alarm rather than adding another.
        Intent intent1 = new Intent(MainActivity.this, AlarmReceiver1.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0,
                intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. From API 19 on, repeating alarms are inexact.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);


        // Built once and reused by onBackPressed, which shows it on a first press and cancels it
        // on the confirming press.
        pressBackToast = Toast.makeText(
                getApplicationContext(),
                R.string.press_back_again_to_exit,
                Toast.LENGTH_SHORT);

        // Must run before the tile listeners below, because it allocates and fills the
        // imageButtons, viewsclickable, txtpackages and btnsinstall arrays that they dereference.
        // It also starts the home list request.
        initializeComponents();
        btntopapps = (Button) findViewById(R.id.btntopapps);
        btncategories = (Button) findViewById(R.id.btncategories);
        btnnewlyadded = (Button) findViewById(R.id.btnnewlyadded);
        btntopfreegames = (Button) findViewById(R.id.btntopfreegames);
        // Each shortcut stores its own button label as "title" in "selection_details" and opens
        // AppListActivity with no extras. Changing the label text therefore changes the value
        // stored for the next screen.
        btntopapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("selection_details", MODE_PRIVATE).edit();
                bundle.putString("title", btntopapps.getText().toString());
                // commit writes synchronously, so the title is saved before startActivity is
                // called.
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), AppListActivity.class));
            }
        });
        btntopfreegames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("selection_details", MODE_PRIVATE).edit();
                bundle.putString("title", btntopfreegames.getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), AppListActivity.class));
            }
        });
        // Categories stores no title and opens its own activity directly.
        btncategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), CategoriesActivity.class));
            }
        });
        btnnewlyadded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("selection_details", MODE_PRIVATE).edit();
                bundle.putString("title", btnnewlyadded.getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), AppListActivity.class));
            }
        });

        // The three "more" links under the home sections; their click handlers are attached below.
        moreapps = (TextView) findViewById(R.id.moretopapps);
        moregames = (TextView) findViewById(R.id.moregames);
        moreweekly = (TextView) findViewById(R.id.moreweeklyapps);


        // initializeComponents left tf holding the regular face, so it is replaced here with the
        // medium face for the headings and the four shortcut buttons.
        tf = Typeface.createFromAsset(getAssets(), fontPathMedium);
        moreapps.setTypeface(tf);
        moregames.setTypeface(tf);
        moreweekly.setTypeface(tf);
        btntopapps.setTypeface(tf);
        btncategories.setTypeface(tf);
        btnnewlyadded.setTypeface(tf);
        btntopfreegames.setTypeface(tf);

        // The three "more" links store fixed titles, not their own view text as the shortcut
        // buttons do, so editing the link text does not change what is stored.
        moreweekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("selection_details", MODE_PRIVATE).edit();
                bundle.putString("title", "Weekly Best Apps");
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), AppListActivity.class));


            }
        });
        moregames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("selection_details", MODE_PRIVATE).edit();
                bundle.putString("title", "Top Games");
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), AppListActivity.class));
            }
        });
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("selection_details", MODE_PRIVATE).edit();
                bundle.putString("title", "Top Apps");
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), AppListActivity.class));
            }
        });
        // Icon i and row viewsclickable[i] do the same thing: copy the url that loadData wrote
        // into txtpackages[i] into "app_details" under "fullurl" and open DetailActivity. The text
        // is read at click time, so a click uses whatever the latest response wrote. These views
        // stay disabled until a response arrives.
        imageButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[0].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // Same action for the second tile, which uses index 1 in every array.
        imageButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[1].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        imageButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[2].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // Index 3, the fourth tile. The pattern repeats up to index 8.
        imageButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[3].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        imageButtons[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[4].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        imageButtons[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[5].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // Index 6; if loadData had fewer than 7 entries, this icon stays disabled.
        imageButtons[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[6].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        imageButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[7].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // The ninth and last tile icon, index 8, the highest index initializeComponents binds.
        imageButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[8].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });


        // The whole row of tile 0 opens the same entry as its icon, because both read
        // txtpackages[0].
        viewsclickable[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[0].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        viewsclickable[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[1].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        viewsclickable[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[2].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        viewsclickable[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[3].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // Row of tile 4. It shares index 4 with imageButtons[4] and btnsinstall[4].
        viewsclickable[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[4].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        viewsclickable[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[5].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        viewsclickable[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[6].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        viewsclickable[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[7].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // Row of the ninth tile, index 8.
        viewsclickable[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                bundle.putString("fullurl", txtpackages[8].getText().toString());
                bundle.commit();
                startActivity(new Intent(getApplicationContext(), DetailActivity.class));
            }
        });
        // All nine install buttons share one listener, which tells them apart by view id, R.id.b1
        // to R.id.b9, not by array position.
        btnsinstall[0].setOnClickListener(onClickListener);
        btnsinstall[1].setOnClickListener(onClickListener);
        btnsinstall[2].setOnClickListener(onClickListener);
        btnsinstall[3].setOnClickListener(onClickListener);
        btnsinstall[4].setOnClickListener(onClickListener);
        btnsinstall[5].setOnClickListener(onClickListener);
        btnsinstall[6].setOnClickListener(onClickListener);
        btnsinstall[7].setOnClickListener(onClickListener);
        btnsinstall[8].setOnClickListener(onClickListener);
    }

    /**
     * Shows a dialog when CheckNetwork reports no connection, and its button finishes the
     * activity. The dialog does not block onCreate, which has already moved on by the time the
     * user answers.
     */
    public void checkinternet() {
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("No internet connection. Check your network setings and try again.");
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            finish();
                        }
                    });


            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // Called after show and still applied, so a touch outside the dialog does not dismiss
            // it.
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The nine home tiles use indices 0 to 8 across imageButtons, viewsclickable, txtnames,
     * txtpackages, txtsizes, ratingBars and btnsinstall, and an index always refers to the same
     * tile.
     */
    Button btntopapps, btncategories, btnnewlyadded, btntopfreegames;
    ImageView[] imageButtons;
    LinearLayout[] viewsclickable;
    TextView moreweekly, moregames, moreapps;
    /**
     * txtpackages holds each tile's full url, not a bare package name. The click handlers read it
     * back and take the package name from the text after the first '='. The three text arrays have
     * room for 21 entries, but only indices 0 to 8 are bound.
     */
    TextView txtnames[], txtpackages[], txtsizes[];
    RatingBar[] ratingBars;
    /**
     * Rebuilt by each loadData call from the response; its size decides how many tiles stay
     * enabled.
     */
    private List<AppClass> feedsList;
    /**
     * Created in initializeComponents just before loadData queues its request, so loadData cannot
     * run before that point.
     */
    RequestQueue requestQueue;
    Typeface tf;
    /**
     * Asset file names passed to Typeface.createFromAsset for body text and headings.
     */
    String fontPathRegular = "Roboto-Regular.ttf", fontPathMedium = "Roboto-Medium.ttf";
    String packageSelected;
    Button[] btnsinstall;
    InterstitialAd mInterstitialAd;
    Toolbar toolbar;
    private ProgressDialog pDialog;

    /**
     * Finds each tile's views with getIdentifier from composed names: item, i, b, txtnamei,
     * txtsizei, txtpackagenamei and rating, each followed by 1 to 9. The layout must define every
     * one of these ids. A missing name gives 0, no view is found, and the next call on it throws.
     * Clickable views start disabled until loadData gets a reply. The request is started last,
     * once every array it writes to is filled.
     */
    public void initializeComponents() {
        imageButtons = new ImageView[9];
        txtnames = new TextView[21];
        txtpackages = new TextView[21];
        txtsizes = new TextView[21];
        ratingBars = new RatingBar[9];
        btnsinstall = new Button[9];
        viewsclickable = new LinearLayout[9];
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        for (int i = 0; i < 9; i++) {
            String buttonID = "item" + (i + 1);
            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            viewsclickable[i] = (LinearLayout) findViewById(resID);
            viewsclickable[i].setEnabled(false);
            buttonID = "i" + (i + 1);
            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            imageButtons[i] = (ImageView) findViewById(resID);
            imageButtons[i].setEnabled(false);
            buttonID = "b" + (i + 1);
            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            btnsinstall[i] = (Button) findViewById(resID);
            // Each createFromAsset call builds a new Typeface from the same file, and the last one
            // built stays in tf.
            tf = Typeface.createFromAsset(getAssets(),
                    fontPathRegular);
            btnsinstall[i].setTypeface(tf);
            btnsinstall[i].setEnabled(false);
            buttonID = "txtnamei" + (i + 1);
            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            txtnames[i] = (TextView) findViewById(resID);
            tf = Typeface.createFromAsset(getAssets(),
                    fontPathRegular);
            txtnames[i].setTypeface(tf);
            buttonID = "txtsizei" + (i + 1);
            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            txtsizes[i] = (TextView) findViewById(resID);
            tf = Typeface.createFromAsset(getAssets(),
                    fontPathRegular);
            txtsizes[i].setTypeface(tf);
            buttonID = "txtpackagenamei" + (i + 1);
            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            txtpackages[i] = (TextView) findViewById(resID);
            buttonID = "rating" + (i + 1);
            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
            ratingBars[i] = (RatingBar) findViewById(resID);
        }
        loadData("https://backend.example//Scripts//AppStore//getHomeApps.php");

    }

    /**
     * Sends a POST with no parameters and fills the tiles in the response listener, which Volley
     * calls on the main thread, so the views can be changed there directly.
     */
    public void loadData(String url) {
        // Replaced before the request is queued, so a second call drops the previous list at once,
        // even before its own reply arrives.
        feedsList = new ArrayList<AppClass>();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Tiles are re-enabled as soon as any response arrives, before parsing. The
                        // ones that parsing leaves without an app are disabled again below.
                        for (int i = 0; i < 9; i++) {
                            // Repeats the lookups from initializeComponents, writing the same
                            // views back into the arrays before enabling them.
                            String buttonID = "item" + (i + 1);
                            int resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                            viewsclickable[i] = (LinearLayout) findViewById(resID);
                            viewsclickable[i].setEnabled(true);
                            buttonID = "i" + (i + 1);
                            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                            imageButtons[i] = (ImageView) findViewById(resID);
                            imageButtons[i].setEnabled(true);
                            buttonID = "b" + (i + 1);
                            resID = getResources().getIdentifier(buttonID, "id", getPackageName());
                            btnsinstall[i] = (Button) findViewById(resID);
                            tf = Typeface.createFromAsset(getAssets(),
                                    fontPathRegular);
                            btnsinstall[i].setTypeface(tf);
                            btnsinstall[i].setEnabled(true);
                        }
                        try {
                            // The reply must be a JSON array of objects with the keys id, catid,
                            // title, imageurl, fullurl and ratingsstar. get throws JSONException
                            // for a missing key, which abandons the rest of the parse, so no tile
                            // is filled from that reply.
                            JSONArray jArray = new JSONArray(response);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json = jArray.getJSONObject(i);
                                // id and catid go through toString and Integer.parseInt, so both a
                                // JSON number such as 12 and a string such as "12" are accepted.
                                AppClass obj = new AppClass(Integer.parseInt(json.get("id").toString()),
                                        Integer.parseInt(json.get("catid").toString()),
                                        json.get("title").toString(),
                                        json.get("imageurl").toString(),
                                        json.get("fullurl").toString(),
                                        json.get("ratingsstar").toString());
                                feedsList.add(obj);
                            }
                            for (int i = 0; i < 9 && i < feedsList.size(); i++) {
                                // Entries 0 to 8 fill the nine home tiles; a shorter list fills
                                // only the first ones.
                                AppClass feedItem = feedsList.get(i);
                                // Picasso loads the icon asynchronously and shows loading_icon
                                // while it loads and again if loading fails.
                                Picasso.with(MainActivity.this).load(feedItem.getImageurl())
                                        .error(R.drawable.loading_icon)
                                        .placeholder(R.drawable.loading_icon)
                                        .into(imageButtons[i]);
                                // Html.fromHtml turns entities in the title, such as &amp;, into
                                // plain characters before display.
                                txtnames[i].setText(Html.fromHtml("" + feedItem.getTitle()));
                                txtpackages[i].setText(Html.fromHtml("" + feedItem.getFullurl()));
                                // The size line is hidden for every filled tile, because the reply
                                // carries no size.
                                txtsizes[i].setVisibility(View.GONE);
                                // The rating text passes through Html.fromHtml and is parsed as a
                                // float, so "4.5" shows four and a half stars.
                                ratingBars[i].setRating(Float.valueOf("" + Html.fromHtml(feedItem.getRatingsstar())));
                                // For a fullurl of the form ...details?id=com.example.app, split
                                // gives "...details?id" and "com.example.app", and parts[1] is the
                                // package name. The stored text must contain '=' so that parts[1]
                                // exists.
                                String[] parts = txtpackages[i].getText().toString().split("=");
                                // Installed apps get the label "Open", which onClickListener tests
                                // by exact string match, so the two texts must stay the same.
                                if (isPackageInstalled(parts[1], getApplicationContext())) {
                                    btnsinstall[i].setText("Open");
                                    btnsinstall[i].setBackgroundResource(R.drawable.button_bg);
                                } else {
                                    btnsinstall[i].setText("Install");
                                    btnsinstall[i].setBackgroundResource(R.drawable.button_install);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, and the disabling loop below still
                            // runs.
                            e.printStackTrace();
                        }
                        // Disables the tiles that feedsList does not reach. With 6 entries,
                        // indices 6, 7 and 8 go back to disabled. With 9 or more entries the loop
                        // does not run.
                        for (int i = feedsList.size(); i < 9; i++) {
                            viewsclickable[i].setEnabled(false);
                            imageButtons[i].setEnabled(false);
                            btnsinstall[i].setEnabled(false);
                        }
                    }
                },
                new Response.ErrorListener() {

                    // On a network or server error nothing changes, so after the first load every
                    // tile stays disabled as initializeComponents left it.
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                    }
                }
        );
        // Volley runs the request on its own threads; this method returns before any reply
        // arrives.
        requestQueue.add(request);
    }

    /**
     * Shared by btnsinstall[0] to [8]. The clicked view's id, R.id.b1 to b9, selects array index 0
     * to 8, and that tile's current label and stored url decide the action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.b1:
                    // "Open" means isPackageInstalled found the package, so the app is launched
                    // through its launcher activity, if it has one.
                    // Any other label opens the detail screen for the stored url.
                    if (btnsinstall[0].getText().toString().equals("Open")) {
                        // The package name is the text after the first '=' in the stored url. If
                        // getLaunchIntentForPackage returns null, the click does nothing.
                        String[] parts = txtpackages[0].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[0].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                // Cases b2 to b9 repeat the b1 logic with the index one less than the button
                // number, so R.id.b2 uses btnsinstall[1] and txtpackages[1].
                case R.id.b2:
                    if (btnsinstall[1].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[1].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[1].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                case R.id.b3:
                    if (btnsinstall[2].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[2].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[2].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                case R.id.b4:
                    if (btnsinstall[3].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[3].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[3].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                // Fifth tile, index 4.
                case R.id.b5:
                    if (btnsinstall[4].getText().toString().equals("Open")) {


                        String[] parts = txtpackages[4].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[4].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                case R.id.b6:


                    if (btnsinstall[5].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[5].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[5].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                case R.id.b7:
                    if (btnsinstall[6].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[6].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[6].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                case R.id.b8:
                    if (btnsinstall[7].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[7].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[7].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
                // Last tile, index 8. An id outside b1 to b9 matches no case, and the click is
                // ignored.
                case R.id.b9:
                    if (btnsinstall[8].getText().toString().equals("Open")) {
                        String[] parts = txtpackages[8].getText().toString().split("=");
                        String packageName = parts[1];
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
                        bundle.putString("fullurl", txtpackages[8].getText().toString());
                        bundle.commit();
                        startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    }
                    break;
            }

        }
    };

    /**
     * Asks PackageManager for the package's info and treats NameNotFoundException as not
     * installed. GET_ACTIVITIES only adds activity data to the returned info, which is discarded
     * here.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the about layout in a plain Dialog. The OK button is looked up in the dialog's own
     * view tree and only dismisses the dialog.
     */
    public void about() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.custom_about);
        dialog.setTitle("About");
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reached from the floating button, the options menu and the drawer. OK dismisses the dialog
     * before starting DeveloperActivity, so going back returns to this screen with the dialog
     * closed.
     */
    public void developermode() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.layout_developermode);
        dialog.setTitle("Developer Section");
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), DeveloperActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Starts the intent and returns false instead of throwing when no activity can handle it, so
     * callers can try another intent or show a message.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads the interstitial once. Any exception from building or loading the request is swallowed
     * and leaves the ad unloaded, and checkHowManyTimesModuleIsOpened then skips showing it
     * because isLoaded is false.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);

        } catch (Exception e) {

        }
    }

    /**
     * Milliseconds within which a second back press counts as confirming the exit.
     */
    private static final long mBackPressThreshold = 3500;
    /**
     * Starts at 0, so the first back press after launch always falls outside the window and only
     * shows the toast.
     */
    private long mLastBackPress;
    private Toast pressBackToast;

    private static final long mTouchThreshold = 2000;
    private long mLastTouch;

    /**
     * Assigned in loadSlider during onCreate and used by onStart, onStop and the transformer list.
     */
    private SliderLayout mDemoSlider;

    /**
     * Required by ViewPagerEx.OnPageChangeListener. loadSlider registers this activity, but page
     * events change no state here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * mDemoSlider is assigned in loadSlider during onCreate, so it is set by the time onStart and
     * onStop run.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restart the auto cycling that onStop stopped
        mDemoSlider.startAutoCycle();
    }

    @Override
    public void onStop() {
        // Stop the slider's auto cycling while the activity is not visible
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The "extra" value is the slide name that loadSlider stored in the slide's bundle.
        String appName = slider.getBundle().get("extra").toString();
        // Each known name writes a fixed store listing url into "app_details" before opening
        // DetailActivity. A name matching none of the three branches leaves the click without
        // effect.
        if (appName.equals("2048 Game")) {
            SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
            bundle.putString("fullurl", "https://play.google.com/store/apps/details?id=com.elite.game2048");
            bundle.commit();
            startActivity(new Intent(getApplicationContext(), DetailActivity.class));
        } else if (appName.equals("Super Flashlight")) {
            SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
            bundle.putString("fullurl", "https://play.google.com/store/apps/details?id=com.elite.superflashlighttorch");
            bundle.commit();
            startActivity(new Intent(getApplicationContext(), DetailActivity.class));
        } else if (appName.equals("Material Calculator")) {
            SharedPreferences.Editor bundle = getSharedPreferences("app_details", MODE_PRIVATE).edit();
            bundle.putString("fullurl", "https://play.google.com/store/apps/details?id=elite.materialdesigncalculator");
            bundle.commit();
            startActivity(new Intent(getApplicationContext(), DetailActivity.class));
        }

    }

    /**
     * Builds one TextSliderView for each map entry and uses its name both as the caption and as
     * the "extra" value in its bundle, which onSliderClick reads. HashMap iteration order is
     * unspecified, so slides may not appear in insertion order.
     */
    private void loadSlider() {

        mDemoSlider = (SliderLayout) findViewById(R.id.slider);

        HashMap<String, String> url_maps = new HashMap<String, String>();
        url_maps.put("Super Bikes", "http://zibrato.com/wp-content/uploads/2015/12/Heavy-Bikes-HD-Wide-Wallpaper-For-Desktop.jpg");
        url_maps.put("Yamaha", "https://s-media-cache-ak0.pinimg.com/736x/98/93/c2/9893c2a1e38eedb62e329c0525595b69.jpg");
        url_maps.put("Ducati", "https://s-media-cache-ak0.pinimg.com/736x/0d/b9/b2/0db9b2ed964da6487858b6a19f531e4c.jpg");
        for (String name : url_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", name);

            // Each slide is added as built, so the slider shows as many pages as the map has
            // entries: three here.
            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycling moves on every 4000 ms, and onStart and onStop start and stop it.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);

        // Tapping a row in the transformers list passes that row's text to setPresetTransformer,
        // so the text shown is the transition name used, and a toast repeats it.
        ListView l = (ListView) findViewById(R.id.transformers);
        l.setAdapter(new TransformerAdapter(this));
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDemoSlider.setPresetTransformer(((TextView) view).getText().toString());
                Toast.makeText(getApplicationContext(), ((TextView) view).getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Exits only on a second press within mBackPressThreshold. Presses at 0 and 2000 ms exit.
     * Presses at 0 and 4000 ms show the toast again and restart the window. Math.abs treats a
     * clock moved either way the same.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed, and the press still goes on to the exit check below.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - mLastBackPress) > mBackPressThreshold) {
            pressBackToast.show();
            mLastBackPress = currentTime;
        } else {
            pressBackToast.cancel();
            // Any exception from the counter logic is ignored, so the default back handling below
            // still runs.
            try {
                checkHowManyTimesModuleIsOpened();
            } catch (Exception e) {
            }
            super.onBackPressed();
        }
    }

    /**
     * Counts confirmed exits in "ad_counter": each call adds one to "count" and saves it. When the
     * new count is a multiple of 5, the count resets to 1 and the interstitial is shown if it has
     * loaded, and its close handler then exits. Otherwise the activity finishes and System.exit
     * ends the process at once. Starting from 1, exits raise the count to 2, 3, 4 and 5, so every
     * fourth exit shows the ad.
     */
    public void checkHowManyTimesModuleIsOpened() {
        SharedPreferences prefs = getSharedPreferences("ad_counter", MODE_PRIVATE);
        String restoredText = prefs.getString("ads", null);
        // Nothing happens while "ads" has never been written. onCreate writes it on a first run.
        if (restoredText != null) {
            // getInt returns 1 when "count" is missing, so the first counted exit stores 2.
            int adscount = prefs.getInt("count", 1);
            adscount = adscount + 1;
            SharedPreferences.Editor editor = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
            editor.putString("ads", "Yes");
            editor.putInt("count", adscount);
            editor.commit();
            // With a stored 9 the new count is 10, and 10 % 5 == 0, so the count resets and the ad
            // branch runs. With a stored 6 the new count is 7, and the app exits.
            if (adscount % 5 == 0) {
                SharedPreferences.Editor editor1 = getSharedPreferences("ad_counter", MODE_PRIVATE).edit();
                editor1.putString("ads", "Yes");
                editor1.putInt("count", 1);
                editor1.commit();
                // If the ad has not loaded, this branch neither shows it nor finishes, and the
                // caller's super.onBackPressed then handles the back press.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            } else {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Search starts SearchActivity and reports the item as handled. Every other branch runs
        // its action and then returns the result of super.
        if (id == R.id.search) {
            startActivity(new Intent(getApplicationContext(), SearchActivity.class));
            return true;
        } else if (id == R.id.navlikeus) {
            // ACTION_VIEW with an https uri hands the page to whatever app handles web links.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/storepage/"));
            startActivity(browserIntent);
        } else if (id == R.id.navshareapp) {
            try {
                // The chooser lets the user pick a sharing app. If starting it throws, the catch
                // shows a toast instead.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Download  the Latest A-Z APP STORE with over 50000+ apps listed for FREE DOWNLOAD\n" +
                                "https://play.google.com/store/apps/details?id=com.belvidor");
                startActivity(Intent.createChooser(shareIntent, "Share..."));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Sharing Not supported", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.navfeedback) {
            // Opens this app's store listing. MyStartActivity reports failure instead of throwing,
            // and a toast is shown when no activity could open the listing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packagename = "com.belvidor";
            intent.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packagename));
            if (!MyStartActivity(intent)) {
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + packagename));
                if (!MyStartActivity(intent)) {
                    Toast.makeText(getApplicationContext(),
                            "Install Play Store for downloading the app.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.navabt) {
            about();
        } else if (id == R.id.navcheckupd) {
            // Check for updates opens the same store listing as feedback.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packagename = "com.belvidor";
            intent.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packagename));
            if (!MyStartActivity(intent)) {
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + packagename));
                if (!MyStartActivity(intent)) {
                    Toast.makeText(getApplicationContext(),
                            "Install Play Store for downloading the app.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.navdeveloper) {
            developermode();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the same actions as the options menu, except search, then closes the drawer and
     * returns true so the tapped item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.navlikeus) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/storepage/"));
            startActivity(browserIntent);
        } else if (id == R.id.navshareapp) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Download  the Latest A-Z PLAY STORE with over 50000+ apps listed for FREE DOWNLOAD\n" +
                                "https://play.google.com/store/apps/details?id=com.belvidor");
                startActivity(Intent.createChooser(shareIntent, "Share..."));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Sharing Not supported", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.navfeedback) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packagename = "com.belvidor";
            intent.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packagename));
            if (!MyStartActivity(intent)) {
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + packagename));
                if (!MyStartActivity(intent)) {
                    Toast.makeText(getApplicationContext(),
                            "Install Play Store for downloading the app.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.navabt) {
            about();
        } else if (id == R.id.navcheckupd) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packagename = "com.belvidor";
            intent.setData(Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packagename));
            if (!MyStartActivity(intent)) {
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + packagename));
                if (!MyStartActivity(intent)) {
                    Toast.makeText(getApplicationContext(),
                            "Install Play Store for downloading the app.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.navdeveloper) {
            developermode();
        }

        // The drawer is closed after every item, including ids that match no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
