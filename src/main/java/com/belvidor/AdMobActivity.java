/*
 * Shows one featured app fetched from a server, with a banner ad and an interstitial ad around it.
 * onCreate checks connectivity, starts both ads, binds the views and calls loadData. loadData's
 * Volley callback fills the image, title, package text and rating from the first JSON record and
 * sets the button to Open or Install. That callback and the button both take the package name from
 * the text after the first "=" in the pack view, so pack is the state they share. A back press,
 * directly or after the interstitial closes, finishes this screen and opens MainActivity.
 */
package com.belvidor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMobActivity extends AppCompatActivity {
    RequestQueue requestQueue;
    ImageView i1;
    TextView t1,pack;
    RatingBar r1;
    Button b1;
    /**
     * Loaded once in onCreate and shown only from onBackPressed; its listener ends this screen
     * when the ad closes.
     */
    InterstitialAd mInterstitialAd;
    private List<AppClass> feedsList;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_mob);

        // The alert this may show does not block, so the rest of onCreate still runs; the screen
        // finishes only when the user taps the dialog's button.
        checkinternet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // When back is pressed with an ad loaded, onBackPressed does not navigate itself, so
        // onAdClosed must finish this screen and open MainActivity.
        mInterstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                finish();
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
            }
        });

        requestNewInterstitial();

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        i1 = (ImageView) findViewById(R.id.i1);
        t1=(TextView) findViewById(R.id.txtnamei1);
        pack=(TextView) findViewById(R.id.packagename);
        r1=(RatingBar) findViewById(R.id.rating1);
        b1=(Button) findViewById(R.id.b1);
        // Enabled once an app is shown, so the button never acts on an empty address.
        b1.setEnabled(false);

            loadData("https://appoftheday.example//FuelApp//getAppOfTheDay.php");


        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is the piece after the first "=" of the pack text: for
                // "id=com.example.app", split("=") yields ["id", "com.example.app"] and index 1 is
                // used. Any piece after a second "=" is ignored.
                if (isPackageInstalled(pack.getText().toString().split("=")[1], getApplicationContext()))
                {
                    b1.setText("Open");
                    String fullurl=pack.getText().toString();
                    String[] parts= fullurl.split("=");

                    // getLaunchIntentForPackage can return null for an installed package with no
                    // launcher entry, and then the click does nothing.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(parts[1]);
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }
                }
                else
                {
                    // Stores the full pack text under "fullurl" in the "app_details" preferences
                    // before DetailActivity starts; commit writes synchronously, so the value is
                    // saved first.
                    SharedPreferences settings = getSharedPreferences("app_details",MODE_PRIVATE);
                    SharedPreferences.Editor bundle = settings.edit();
                    bundle.putString("fullurl", "" + pack.getText().toString());
                    bundle.commit();

                    startActivity(new Intent(getApplicationContext(), DetailActivity.class));
                    finish();
                }
            }
        });
    }

    public void loadData(String url)
    {
        // The dialog is kept both in the local loading, which the callbacks dismiss, and in
        // pDialog, which onDestroy dismisses if the screen goes away first. It is not cancelable,
        // so the user waits for one of the callbacks.
        final ProgressDialog loading = pDialog = ProgressDialog.show(this,"Loading...","Please wait...",false,false);

        feedsList = new ArrayList<>();
        // Volley delivers both callbacks on the main thread, which is why they can touch the views
        // directly.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONArray jArray = new JSONArray(response);

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // json.get throws JSONException for a missing key, which jumps to the
                        // catch below. One bad record therefore stops parsing, and nothing is
                        // displayed because display comes after the loop.
                        AppClass l=new AppClass(Integer.parseInt(json.get("id").toString()),Integer.parseInt(json.get("catid").toString()),
                                json.get("title").toString(),json.get("imageurl").toString(),json.get("fullurl").toString(),json.get("ratingsstar").toString());
                        feedsList.add(l);
                    }

                    // Shows the first record, if there is one.
                    for (int i = 0; i < 1 && i < feedsList.size(); i++) {
                        AppClass feedItem = feedsList.get(i);
                        Picasso.with(AdMobActivity.this).
                                load(feedItem.getImageurl())
                                .error(R.drawable.loading_icon)
                                .placeholder(R.drawable.loading_icon)
                                .into(i1);
                        t1.setText(Html.fromHtml(""+feedItem.getTitle()));
                        pack.setText(Html.fromHtml(""+feedItem.getFullurl()));
                        // Html.fromHtml strips markup and Float.valueOf parses what remains, so
                        // "4.5" sets 4.5 stars.
                        r1.setRating(Float.valueOf(""+Html.fromHtml(feedItem.getRatingsstar())));

                        String stringURL=pack.getText().toString();
                        String[] arrURL = stringURL.split("=");

                        // Uses the same "=" split as the click handler: an installed package shows
                        // Open with button_bg, otherwise Install with button_install.
                        if (isPackageInstalled(arrURL[1], getApplicationContext()))
                        {
                            b1.setText("Open");
                            b1.setBackgroundResource(R.drawable.button_bg);
                        }
                        else
                        {
                            b1.setText("Install");
                            b1.setBackgroundResource(R.drawable.button_install);
                        }
                        b1.setEnabled(true);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error only the dialog closes; the button stays disabled
                // because setEnabled(true) runs only after a record is shown.
                loading.dismiss();
            }
        });

        requestQueue.add(stringRequest);
    }


    /**
     * Closes a loading dialog that is still open, so it does not outlive this screen.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is
            // installed, which maps to false; only success matters, and the returned info is
            // discarded.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void checkinternet() {
        if(CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            //if yes do nothing

        }
        else
        {
            //if no alert message to check internet connection
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("No internet connection. Check your network setings and try again.");

            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            finish();
                        }
                    });


            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
            // Taps outside the dialog do not close it, so its button is the way to dismiss it, and
            // that button finishes the activity.
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void requestNewInterstitial() {

        try {

            AdRequest adRequest = new AdRequest.Builder().build();


            // Any exception from loading is caught so onCreate continues without an interstitial;
            // onBackPressed then takes its not-loaded branch.
            mInterstitialAd.loadAd(adRequest);
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {

        try {
            // With an ad loaded, the screen stays open until the ad closes and its listener
            // navigates; otherwise the else branch navigates directly.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            }catch (Exception e){
            }
    }

}
