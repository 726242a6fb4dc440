/*
 * Shows the details of one app store listing: onCreate reads a saved page URL from shared
 * preferences, takes the package name from it and starts ParseURL, which downloads and scrapes the
 * page with Jsoup off the main thread. The background step packs the fields into one string
 * separated by blank lines, in a fixed order, and onPostExecute splits that string by position and
 * binds each part to the layout, loading the icon and the screenshots with Picasso. The install
 * button opens the app when it is installed, or else sends the user to its store listing. pDialog
 * is shared between the task and onDestroy.
 */
package com.belvidor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends AppCompatActivity {

    protected TextView txttitle, txtdeveloper, txtscreenshoturl, txtratingcount, txtsize, txtinstalls, txtversion_android, txtdesc, txtpackagename, txtapptype, txtimageurl, txtcate, txtid;
    protected RatingBar rating;
    ImageView img, screenshot, bannar;
    String stringdataall, fullurl, packageName;
    ImageView[] imageButtons;
    FloatingActionButton share;

    /**
     * Filled by the background task with the description paragraphs and read in onPostExecute
     * after the task ends, so these paragraphs are not part of the packed result string.
     */
    StringBuffer desc = new StringBuffer();
    ProgressDialog pDialog;
    InterstitialAd mInterstitialAd;
    Button btninstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The no-connection dialog does not stop this method; the page fetch below still starts,
        // and only the dialog's button ends the activity.
        checkinternet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        setTitle("");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Closing the interstitial ends this screen.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                finish();
            }
        });
        requestNewInterstitial();

        SharedPreferences prefs = getSharedPreferences("app_details", Context.MODE_PRIVATE);
        fullurl = prefs.getString("fullurl", null);

        // fullurl must be stored and contain '='; the package name is the text after the first '='
        // up to any next '=', so a URL ending in ?id=com.example.app gives com.example.app.
        String[] parts = fullurl.split("=");
        packageName = parts[1];

        // The views are bound later in onPostExecute, which runs on the main thread after this
        // method, including the toolbar setup below, has finished.
        new ParseURL().execute(fullurl);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btninstall = (Button) findViewById(R.id.btninstall);
        // The label is set here and set again on each click, since the app may be installed or
        // removed while this screen is open.
        if (isPackageInstalled(packageName, getApplicationContext())) {
            btninstall.setText("Open");
        } else {
            btninstall.setText("Install");
        }

        btninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(packageName, getApplicationContext())) {
                    btninstall.setText("Open");
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, and then the click does nothing.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }
                } else {
                    btninstall.setText("Install");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    // When no activity can handle the store link, the same link is tried once more
                    // and then a toast is shown.
                    if (!MyStartActivity(intent)) {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        if (!MyStartActivity(intent)) {
                            Toast.makeText(getApplicationContext(), "Install Play Store for downloading the app.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Any exception from building or loading the ad request is ignored, so a failed ad load does
     * not stop the screen.
     */
    private void requestNewInterstitial() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only case that makes the result false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        boolean found = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Turns the exception thrown when no activity matches the intent into a false result, so the
     * caller can try another way.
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
     * Only outside touches are blocked, so the dialog can still be dismissed with the back key,
     * which leaves the screen open.
     */
    public void checkinternet() {
        if (!CheckNetwork.isInternetAvailable(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("No internet connection. Check your network setings and try again.");
            alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }


    public void checkin(View view) {
        Snackbar.make(view, "checkin success!", Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the loading dialog if the page is still loading, so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the page given as the first argument and returns its fields as one string, each
     * followed by a blank line, in this order: title, icon src, file size, downloads, description,
     * category, developer, version, rating, rating count, then the screenshot srcs each ending in
     * ';'.
     */
    private class ParseURL extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Not cancelable, so the user waits until onPostExecute dismisses it or the
                // activity is destroyed.
                pDialog = new ProgressDialog(DetailActivity.this);
                pDialog.setMessage("Loading details...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer buffer = new StringBuffer();
            try {
                // A missing element makes first() return null, and the exception is caught below,
                // so the returned string then holds only the fields appended before it.
                Document doc = Jsoup.connect(strings[0]).get();

                Elements title = doc.select("div[class=id-app-title]");
                buffer.append(title.first().ownText() + "\n\n");

                Elements icon = doc.select("div.cover-container img[src]");
                // Elements.attr gives the first match's src, or an empty string when nothing
                // matches, so this line does not throw.
                String imgSrc = icon.attr("src");
                buffer.append(imgSrc + "\n\n");


                Elements size = doc.select("div[itemprop=fileSize]");
                buffer.append(size.first().ownText() + "\n\n");


                Elements downloads = doc.select("div[itemprop=numDownloads]");
                buffer.append(downloads.first().ownText() + "\n\n");

                Elements description = doc.select("div[jsname=C4s9Ed]");
                // The description ends in one newline, and the blank line added after the
                // paragraphs makes three in a row; splitting on "\n\n" then leaves a leading
                // newline on the category part, so "Intro\n\n\nTools\n\n" splits into "Intro" and
                // "\nTools".
                buffer.append(description.first().ownText() + "\n");

                // The paragraph texts go into the desc field, not the buffer, so they do not shift
                // the positions that onPostExecute reads.
                Elements paragraphs = doc.select("div[jsname=C4s9Ed] > p");
                for (Element div : paragraphs) {
                    // Jsoup's select also matches the element it is called on, so the first match
                    // here is the paragraph itself.
                    Elements ppp = div.select("p");
                    // Only the first matching paragraph of each element is taken
                    Iterator<Element> iterator = ppp.iterator();
                    if (iterator.hasNext()) {
                        Element p = iterator.next();
                        desc.append(p.text() + "\n");
                    }
                }
                buffer.append("\n\n");

                Elements category = doc.select("span[itemprop=genre]");
                buffer.append(category.first().ownText() + "\n\n");

                Elements developer = doc.select("span[itemprop=name]");
                buffer.append(developer.first().ownText() + "\n\n");

                Elements version = doc.select("div[itemprop=softwareVersion]");
                buffer.append(version.first().ownText() + "\n\n");

                Elements ratingstar = doc.select("div[class=score]");
                buffer.append(ratingstar.first().ownText() + "\n\n");

                Elements ratingcount = doc.select("span[class=reviews-num]");
                buffer.append(ratingcount.first().ownText() + "\n\n");

                Elements screenshots = doc.select("div.thumbnails img[src]");

                // The screenshot srcs are not followed by a blank line, so together they form the
                // eleventh part, which is absent when there are none.
                for (Element metaElem : screenshots) {
                    String screenshotSrc = metaElem.attr("src");
                    buffer.append(screenshotSrc + ";");
                }


            } catch (Throwable t) {
                // Throwable is caught so that a failed connection or a missing element still
                // returns the partial buffer instead of ending the task with an error.
                t.printStackTrace();
            }

            return buffer.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            stringdataall = s;

            // The dialog is closed before binding, so it goes away even when binding fails below.
            pDialog.dismiss();

            try {
                // A result with fewer than 10 parts throws in the lines below. The catch at the
                // end then skips the rest of the binding. A page without screenshots has 10.
                String[] parts = stringdataall.split("\n\n");

                String jsoup_title = parts[0];
                // The icon and screenshot srcs are used with "https:" in front, so the page is
                // expected to give them starting with "//".
                String jsoup_image_icon_url = "https:" + parts[1];
                String jsoup_file_size = parts[2];
                String jsoup_downloads = parts[3];
                String jsoup_desc = parts[4];
                String jsoup_category = parts[5];
                String jsoup_developer = parts[6];
                String jsoup_version = parts[7];
                String jsoup_rating_star = parts[8];
                String jsoup_rating_count = parts[9];
                String jsoup_screenshots = parts.length > 10 ? parts[10] : "";

                img = (ImageView) findViewById(R.id.img);
                Picasso.with(getApplicationContext()).load(jsoup_image_icon_url).error(R.drawable.cheese_3).placeholder(R.drawable.cheese_3).into(img);

                txttitle = (TextView) findViewById(R.id.title);
                txtdeveloper = (TextView) findViewById(R.id.developer);

                txtratingcount = (TextView) findViewById(R.id.ratingcount);
                txtsize = (TextView) findViewById(R.id.size);
                txtinstalls = (TextView) findViewById(R.id.installs);
                txtversion_android = (TextView) findViewById(R.id.version);
                txtdesc = (TextView) findViewById(R.id.desc);
                txtcate = (TextView) findViewById(R.id.category);

                rating = (RatingBar) findViewById(R.id.rating);


                // Trimmed so that surrounding whitespace does not make Float.valueOf throw. A
                // rating that is not a number, as on a page not rated yet, leaves no stars.
                try {
                    rating.setRating(Float.valueOf(jsoup_rating_star.trim()));
                } catch (NumberFormatException ex) {
                }
                txttitle.setText(jsoup_title);
                txtdeveloper.setText(jsoup_developer);
                txtratingcount.setText("(" + jsoup_rating_count + ")");
                txtsize.setText(jsoup_file_size);
                // The description's own text comes first, followed by the paragraphs that
                // doInBackground put into desc.
                txtdesc.setText(jsoup_desc + "\n" + desc);
                txtinstalls.setText(jsoup_downloads);
                // Trimmed to drop the leading newline that the split leaves on this part.
                txtcate.setText(jsoup_category.trim());
                txtversion_android.setText(jsoup_version);
                TextView txtappbar=(TextView)findViewById(R.id.toolbar_title);
                txtappbar.setText(jsoup_title);


                // Indexed by screenshot position; the view for position i is found by the id named
                // "screen" followed by i + 1.
                imageButtons = new ImageView[21];

                // The trailing ";" leaves no empty last element, because split drops trailing
                // empty strings. No screenshots give no elements.
                String[] partsofscreenshot = jsoup_screenshots.isEmpty() ? new String[0] : jsoup_screenshots.split(";");

                for (int i = 0; i < partsofscreenshot.length; i++) {

                    String buttonID = "screen" + (i + 1);

                    // getIdentifier looks the id up by its name at run time, so the layout decides
                    // which screenN slots exist.
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());

                    imageButtons[i] = (ImageView) findViewById(resID);

                    // Picasso shows the placeholder while the image loads and the same drawable
                    // when the load fails.
                    Picasso.with(getApplicationContext()).load("https:" + partsofscreenshot[i]).error(R.drawable.cheese_3).placeholder(R.drawable.cheese_3).into(imageButtons[i]);
                }


                // Hide the screenshot slots that have no image
                for (int i = partsofscreenshot.length; i <= 19; i++) {

                    // Slots run up to screen20, so with three screenshots screen1 to screen3 show
                    // images and screen4 to screen20 are hidden; with 20 or more screenshots this
                    // loop does not run.
                    String buttonID = "screen" + (i + 1);

                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());

                    imageButtons[i] = (ImageView) findViewById(resID);
                    imageButtons[i].setVisibility(View.GONE);
                }


            } catch (Exception ex) {
            }
        }
    }
}
