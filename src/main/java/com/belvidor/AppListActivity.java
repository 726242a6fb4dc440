/*
 * Lists apps from a server in a one-column RecyclerView, choosing the endpoint from a title stored
 * in the "selection_details" preferences. onCreate puts that title in the toolbar and, only if
 * ConnectionDetector reports a connection, maps it to one endpoint URL and calls loadData.
 * loadData posts through Volley, turns each JSON record into an AppClass and hands the list to a
 * new MyAppsAdapter. AsyncHttpTask with parseResult is a second fetch path over HttpURLConnection
 * that fills the same feedsList and sets the adapter the same way. Both paths share pDialog, which
 * onDestroy dismisses.
 */
package com.belvidor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private MyAppsAdapter adapter;
    /**
     * Replaced with a new list at the start of each fetch, so a fetch never appends to an earlier
     * result.
     */
    private List<AppClass> feedsList;
    /**
     * Holds whichever progress dialog was opened last, from loadData or from AsyncHttpTask.
     */
    private ProgressDialog pDialog;
    private ProgressBar progressBar;
    TextView title;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        checkinternet();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title=(TextView) findViewById(R.id.toolbar_title);

        SharedPreferences settings = getSharedPreferences("selection_details", MODE_PRIVATE);
        // The title also selects which list to load; when no title was saved, the default matches
        // no branch below and falls through to the all-apps endpoint.
        title.setText(settings.getString("title", "A-Z App Store"));

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Initialize recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the top padding changes, to 10 pixels; the other three sides keep their layout
        // values.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), 10,
                mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        // Show recycler view as grid
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // check internet connection
        Boolean connect = false;

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check for internet connection
        connect = cd.isConnectingToInternet();
        // Without a connection no request is made and the list stays empty; the alert from
        // checkinternet is the only feedback.
        if (connect) {
            // Download json file if internet is connected
            if(title.getText().toString().equals("Top Free Apps"))
            {
                // Several titles share an endpoint: "Top Free Apps", "Best Free Apps" and "Top
                // Apps" all load the same free-apps script, and the game titles and weekly titles
                // pair up in the same way.
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopFreeApps.php");
            }
            else if(title.getText().toString().equals("Top Free Games"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopFreeGames.php");
            }
            else if(title.getText().toString().equals("Newly Added"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getNewelyAddedApps.php");
            }
            else if(title.getText().toString().equals("Weekly Best"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopWeekly.php");
            }
            else if(title.getText().toString().equals("Best Free Games"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopFreeGames.php");
            }
            else if(title.getText().toString().equals("Best Free Apps"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopFreeApps.php");
            }
            else if(title.getText().toString().equals("Category Results"))
            {
                // CategoriesActivity stores catid next to this title; if none was saved, 1 is used
                // and the request ends in "?id=1".
                int catid = settings.getInt("catid", 1);
                String url="https://appstore-backend.example//StoreApps//Scripts//AppStore//category.php?id="+catid;
                loadData(url);
            }
            else if(title.getText().toString().equals("Top Apps"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopFreeApps.php");
            }
            else if(title.getText().toString().equals("Top Games"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopFreeGames.php");
            }
            else if(title.getText().toString().equals("Weekly Best Apps"))
            {
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getTopWeekly.php");
            }
            else {
                // Any title not matched above, including the "A-Z App Store" default, loads the
                // full list.
                loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getAllAppsList.php");
            }

        }


    }
    public void loadData(String url)
    {
        // The dialog is not cancelable, so it stays until a callback or onDestroy dismisses it.
        final ProgressDialog loading = pDialog = ProgressDialog.show(this,"Loading...","Please wait...",false,false);

        feedsList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONArray jArray = new JSONArray(response);

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);

                        // json.get throws JSONException on a missing key, and the catch then skips
                        // setting the adapter, so one bad record leaves the list with no adapter.
                        AppClass l=new AppClass(Integer.parseInt(json.get("id").toString()),Integer.parseInt(json.get("catid").toString()),
                                json.get("title").toString(),json.get("imageurl").toString(),json.get("fullurl").toString(),json.get("ratingsstar").toString());
                        feedsList.add(l);
                    }

                    // A new adapter is built for each response, so the RecyclerView shows exactly
                    // the last parsed list.
                    adapter = new MyAppsAdapter(getApplicationContext(), feedsList);
                    mRecyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                // A network or server error is reported with a toast, while a parse error only
                // prints a stack trace.
                Toast.makeText(getApplicationContext(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(stringRequest);
    }


    /**
     * Runs the request off the main thread: onPreExecute shows pDialog, doInBackground downloads
     * and parses, and onPostExecute binds the result on the main thread. The Integer result is 1
     * for success and 0 for failure.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog = new ProgressDialog(AppListActivity.this);
                // Set progressbar message
                pDialog.setMessage("Loading Apps...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);

                pDialog.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 on any exception, because the catch below leaves it unchanged, and
            // onPostExecute then shows the failure toast.
            Integer result = 0;

            try {
                URL url1 = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
                int statusCode = urlConnection.getResponseCode();
                // Only HTTP 200 is read; any other status returns 0 without reading the body.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, which JSON parsing does not need, so the lines
                    // are joined directly.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    parseResult(response.toString());
                    // Set after parseResult, which catches its own JSONException, so a 200 reply
                    // gives 1 even when the body does not parse.
                    result = 1; // Successful
                } else {
                    result = 0; //"Failed
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
           // Close the progressdialog
            pDialog.dismiss();
            // pDialog is dismissed as it is at this moment; if loadData replaced it meanwhile, the
            // newer dialog is the one closed.
            if (result == 1) {
                adapter = new MyAppsAdapter(getApplicationContext(), feedsList);
                mRecyclerView.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void parseResult(String result) {
        try {
            // feedsList is replaced only after the text parses as an array, so if this constructor
            // throws, the earlier list is kept.
            JSONArray posts = new JSONArray(result);
            feedsList = new ArrayList<>();
            for (int i = 0; i < posts.length(); i++) {
                // The opt getters fall back to defaults, 0 for the int fields and an empty string
                // for the text fields, so a missing key does not stop parsing here, unlike the get
                // calls in loadData.
                JSONObject post = posts.optJSONObject(i);
                AppClass item = new AppClass();
                item.setId(post.optInt("id"));
                item.setCatid(post.optInt("catid"));
                item.setTitle(post.optString("title"));
                item.setImageurl(post.optString("imageurl"));
                item.setFullurl(post.optString("fullurl"));
                item.setRatingsstar(post.optString("ratingsstar"));

                feedsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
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
            alertDialog.setCanceledOnTouchOutside(false);
        }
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

    public void onBackPressed() {

        // Back only finishes this screen and opens no other.
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_overaction, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.search:
                // This screen finishes before SearchActivity starts, so going back from search
                // does not return here.
                finish();
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                break;
            // The toolbar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

}
