/*
 * Fetches the full app list once on create with a Volley POST, parses each JSON object into an
 * AppClass, and filters that list by the search box text. feedsList is the shared state: it is
 * empty until the response arrives and is then replaced whole. showMatches runs on each text
 * change and again right after loading, so text typed before the response is applied once the
 * response lands. Each filter run builds a fresh MyAppsAdapter over the matching records.
 */
package com.belvidor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the full app list once and shows the apps whose titles contain the typed text.
 */
public class SearchActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private EditText searchText;
    /**
     * Starts empty rather than null, so typing before the response arrives shows an empty list
     * instead of failing.
     */
    private List<AppClass> feedsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchText = (EditText) findViewById(R.id.searchtext);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, each time scanning the whole list and replacing the
                // adapter.
                showMatches();
            }
        });

        // The list is loaded once per screen creation; text changes never refetch it.
        loadData("https://appstore-backend.example//StoreApps//Scripts//AppStore//getAllAppsList.php");
    }

    /**
     * Same endpoint and record format as AppListActivity's full list.
     */
    public void loadData(String url) {
        // Posts with no body and, on success, replaces feedsList with the parsed records before
        // filtering them.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    List<AppClass> apps = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // Every field is read with get and toString, so a missing key throws
                        // JSONException, which abandons the whole parse.
                        apps.add(new AppClass(Integer.parseInt(json.get("id").toString()), Integer.parseInt(json.get("catid").toString()),
                                json.get("title").toString(), json.get("imageurl").toString(), json.get("fullurl").toString(), json.get("ratingsstar").toString()));
                    }
                    // The list is swapped only after every record has parsed, so a bad entry keeps
                    // the previous list instead of showing a partial one.
                    feedsList = apps;
                    showMatches();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves feedsList as it was, so searches keep filtering the earlier
            // list, which is empty after the first load.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // A new request queue is built for this call on the application context.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void showMatches() {
        // Trimmed and lower-cased, so "  Chess " matches a title "Chess Clock"; an empty query is
        // contained in every title, so an empty box lists all apps.
        String query = searchText.getText().toString().trim().toLowerCase();
        List<AppClass> matches = new ArrayList<>();
        for (AppClass app : feedsList) {
            // Lower-casing both sides makes the match case-insensitive.
            if (app.getTitle().toLowerCase().contains(query)) {
                matches.add(app);
            }
        }
        mRecyclerView.setAdapter(new MyAppsAdapter(getApplicationContext(), matches));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the search and returns to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
