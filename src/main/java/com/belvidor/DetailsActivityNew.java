/*
 * Shows the details of one app listing. onCreate reads a page URL saved under "fullurl" in the
 * "app_details" preferences, takes the package name from the text between its first '=' and the
 * next one, and starts ParseURL on that URL. ParseURL scrapes the page off the main thread and
 * joins the fields into one string separated by blank lines; onPostExecute splits that string back
 * into fields and fills the views and up to twenty screenshot slots. The install button opens the
 * app when its package is installed and otherwise sends a view intent to the store page. A banner
 * ad and an interstitial are loaded, and closing the interstitial finishes the activity.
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

public class DetailsActivityNew extends AppCompatActivity {

    /**
     * Its listener, set in onCreate, finishes the activity when the ad is closed.
     */
    InterstitialAd mInterstitialAd;
    protected TextView txtid, txtpackagename, txttitle,txtdeveloper, txtapptype, txtimageurl,txtratingcount , txtinstalls, txtsize ,txtdesc,txtversion_android , txtscreenshoturl ,txtcate;
    protected RatingBar rating;
    /**
     * Page address read from preferences; it must contain '=' with the package name after it.
     */
    String fullurl;
    ImageView img;
    ImageView bannar;
    String packageName ;
    /**
     * Created in ParseURL.onPreExecute and dismissed in onPostExecute, or in onDestroy if the
     * activity goes away first.
     */
    ProgressDialog pDialog;
    Button btninstall;
    /**
     * Paragraphs collected by doInBackground on the worker thread and read by onPostExecute after
     * it finishes; this class never clears it, so each run of ParseURL appends to what is already
     * here.
     */
    StringBuffer desc = new StringBuffer();
    /**
     * Holds the screenshot views screen1 to screen20 at indices 0 to 19.
     */
    ImageView[] imageButtons;
    /**
     * The whole scraped string as returned by doInBackground.
     */
    String stringdataall ;
    ImageView screenshot;
    FloatingActionButton share;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_activity_new);

        // Only shows a dialog; onCreate goes on, and the activity closes when the dialog's button
        // is pressed.
        checkinternet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        requestNewInterstitial();

        // If the key is missing, getString returns null and the split below throws; a URL with no
        // '=' gives a single part, so parts[1] throws.
        SharedPreferences prefs = getSharedPreferences("app_details", MODE_PRIVATE);
        fullurl = prefs.getString("fullurl",null);
        String[] parts = fullurl.split("=");
        packageName = parts[1];
        Toast.makeText(getApplicationContext(),fullurl, Toast.LENGTH_LONG).show();
        // Runs asynchronously, so the views are filled later, in onPostExecute, after the toolbar
        // and button are set up here.
        new ParseURL().execute(fullurl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btninstall=(Button) findViewById(R.id.btninstall);

        // Sets the label once at creation; the click handler checks again, because the app may be
        // installed or removed while this screen is open.
        if (isPackageInstalled(packageName, getApplicationContext())) {
            btninstall.setText("Open");
        } else {
            btninstall.setText("Install");
        }

        btninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPackageInstalled(packageName,getApplicationContext())){
                    btninstall.setText("Open");
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if(launchIntent != null){
                        startActivity( launchIntent );
                    }

                }else{
                    btninstall.setText("Install");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +packageName));
                    // MyStartActivity returns false when no activity can handle the intent; after
                    // the second attempt also fails, a toast is shown.
                    boolean marketFound = MyStartActivity(intent);
                    if(!marketFound){
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +packageName));
                        marketFound = MyStartActivity(intent);
                        if(!marketFound){
                            Toast.makeText(getApplicationContext(),"Install Play Store for downloading the app.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * Any exception from loading is swallowed, so the screen still works without the ad.
     */
    private void requestNewInterstitial() {
        try{
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }catch(Exception e){}

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * is the only path that returns false; the returned info itself is discarded.
     */
    private boolean isPackageInstalled(String packagename, Context context){
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }

    /**
     * Returns true unless startActivity throws ActivityNotFoundException; any other exception is
     * not caught here and propagates.
     */
    private boolean MyStartActivity(Intent aIntent) {
        boolean flag = false;
        try{
            startActivity(aIntent);
            flag = true;
        }catch(ActivityNotFoundException e){
        }
        return flag;
    }

    /**
     * Outside touches cannot dismiss the dialog, but setCancelable is not called, so the back key
     * can still close it without finishing the activity.
     */
    public void checkinternet() {
        if (!CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("No internet connection. Check your network setings and try again.");
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Shows a short snackbar anchored to the tapped view.
     */
    public void checkin(View view) {
        Snackbar.make(view, "checkin success!", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Finishes directly instead of calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
        }catch(Exception e){}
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
     * Fetches and parses the listing page on a worker thread and delivers one string of fields to
     * the UI thread.
     */
    private class ParseURL extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                pDialog = new ProgressDialog(DetailsActivityNew.this);
                pDialog.setMessage("Loading details...");
                pDialog.setIndeterminate(false);
                // Not cancelable, so the user waits until onPostExecute or onDestroy dismisses it.
                pDialog.setCancelable(false);
                pDialog.show();
            }catch (Exception e){

            }
        }

        /**
         * Each field is appended followed by "\n\n". A missing element makes first() return null,
         * and the ownText call on it throws; the catch below then returns only the fields gathered
         * so far. For example, with no file size element, only the title and icon are returned,
         * two fields, and onPostExecute fills nothing.
         */
        @Override
        protected String doInBackground(String... strings) {
            StringBuffer buffer = new StringBuffer();

            try {
                Document doc= Jsoup.connect(strings[0]).get();

                Elements title = doc.select("div[class=id-app-title]");
                buffer.append(title.first().ownText() + "\n\n");

                Elements icon = doc.select("div.cover-container img[src]");
                // Elements.attr gives the src of the first matching image, or an empty string when
                // none match.
                String imgSrc = icon.attr("src");
                buffer.append(imgSrc+"\n\n");

                Elements size = doc.select("div[itemprop=fileSize]");
                buffer.append(size.first().ownText() + "\n\n");


                Elements downloads = doc.select("div[itemprop=numDownloads]");
                buffer.append(downloads.first().ownText() + "\n\n");


                Elements desc = doc.select("div[jsname=C4s9Ed]");
                // The description ends in a single "\n" here, and the "\n\n" added after the
                // paragraphs makes it "X\n\n\n". Splitting on "\n\n" then yields "X" and a
                // category field that starts with "\n", which is why the category is trimmed
                // before display.
                buffer.append(desc.first().ownText() + "\n");

                // These paragraphs go into the activity's desc field, not the buffer, so they
                // never change the number of fields.
                Elements ppp = doc.select("div[jsname=C4s9Ed] > p");
                for(Element mydiv : ppp)
                {
                    // only the first matching paragraph of each element is taken
                    Elements myp = mydiv.select("p");
                    Iterator<Element> it = myp.iterator();
                    if(it.hasNext()){
                        Element link = it.next();
                        DetailsActivityNew.this.desc.append(link.text() + "\n");
                    }
                }

                buffer.append("\n\n");

                Elements category = doc.select("span[itemprop=genre]");
                buffer.append(category.first().ownText() + "\n\n");

                // Takes the first span with itemprop=name anywhere on the page.
                Elements developer = doc.select("span[itemprop=name]");
                buffer.append(developer.first().ownText() + "\n\n");


                Elements version = doc.select("div[itemprop=softwareVersion]");
                buffer.append(version.first().ownText() + "\n\n");

                Elements ratingstar = doc.select("div[class=score]");
                buffer.append(ratingstar.first().ownText() + "\n\n");

                Elements ratingcount = doc.select("span[class=reviews-num]");
                buffer.append(ratingcount.first().ownText() + "\n\n");

                // Screenshot sources are joined with ';' and have no "\n\n" after them, so they
                // form the last field, at index 10; the trailing ';' gives an empty piece that
                // split drops.
                Elements screenshots = doc.select("div.thumbnails img[src]");
                for (Element metaElem : screenshots) {
                    String screenshotSrc = metaElem.attr("src");
                    buffer.append(screenshotSrc+";");
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
            return buffer.toString();
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            DetailsActivityNew.this.stringdataall = data;

            pDialog.dismiss();

            try{
                // With fewer than ten fields an index below throws, and the catch leaves every
                // view unfilled. A page without screenshots gives ten.
                String[] partsfull = DetailsActivityNew.this.stringdataall.split("\n\n");

                String jsoup_title = partsfull[0];
                String jsoup_image_icon_url = "https:"+partsfull[1];
                String jsoup_file_size = partsfull[2];
                String jsoup_downloads = partsfull[3];
                String jsoup_desc = partsfull[4];
                String jsoup_category = partsfull[5];
                String jsoup_developer = partsfull[6];
                String jsoup_version = partsfull[7];
                String jsoup_rating_star = partsfull[8];
                String jsoup_rating_count = partsfull[9];
                String jsoup_screenshots = partsfull.length > 10 ? partsfull[10] : "";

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


                // A rating that is not a number, as on a page not rated yet, leaves no stars and
                // the text fields below are still filled.
                try{
                    rating.setRating(Float.valueOf(jsoup_rating_star.trim()));
                }catch(NumberFormatException e){}

                txttitle.setText(jsoup_title);
                txtdeveloper.setText(jsoup_developer);
                // Shows the count in parentheses, e.g. "(1,234)".
                txtratingcount.setText("(" +jsoup_rating_count+")");
                txtsize.setText(jsoup_file_size);
                // The description's first block, then the paragraphs collected in doInBackground.
                txtdesc.setText(jsoup_desc + "\n" +DetailsActivityNew.this.desc);
                txtinstalls.setText((jsoup_downloads));
                txtcate.setText(jsoup_category.trim());
                txtversion_android.setText(jsoup_version);

                // Has 21 slots, and the loops below use indices 0 to 19.
                imageButtons = new ImageView[21];

                // The empty check is needed because splitting "" on ';' gives one empty element,
                // which would be loaded as a screenshot.
                String[] partsofscreenshot = jsoup_screenshots.isEmpty() ? new String[0] : jsoup_screenshots.split(";");

                for(int i=0;i<partsofscreenshot.length;i++)
                {
                    String buttonID = "screen" + (i+1);
                    // Looks up the view id by its name, so the layout must define ids screen1
                    // through screen20.
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());

                    imageButtons[i] = (ImageView) findViewById(resID);

                    Picasso.with(getApplicationContext()).load("https:"+partsofscreenshot[i]).error(R.drawable.cheese_3).placeholder(R.drawable.cheese_3).into(imageButtons[i]);
                }

                // Hides the slots left unused up to screen20; for example, with 3 screenshots,
                // screen1 to screen3 are loaded and screen4 to screen20 are hidden.
                for(int i=partsofscreenshot.length;i<=19;i++){
                    String buttonID = "screen" + (i+1);
                    int resID = getResources().getIdentifier(buttonID, "id", getPackageName());

                    imageButtons[i] = (ImageView) findViewById(resID);

                    imageButtons[i].setVisibility(View.GONE);
                }

            }catch(Exception e){

            }

        }
    }


}
