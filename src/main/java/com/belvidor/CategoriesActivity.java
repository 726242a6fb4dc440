/*
 * Lets the user pick an app or game category and opens AppListActivity for it. Two ListViews,
 * filled from the app_cat and game_cat string arrays by ViewAdapter and ViewAdapter2, share one
 * place on screen, and the two header buttons show one list and hide the other. A row click writes
 * the title "Category Results" and a numeric catid into the "selection_details" preferences, which
 * AppListActivity reads to build its category request. The commit must therefore finish before
 * that activity starts.
 */
package com.belvidor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class CategoriesActivity extends AppCompatActivity {
    /**
     * Both adapters reassign apps in getCount and getView, so its contents depend on which adapter
     * ran last; each adapter reloads its own array before indexing it.
     */
    String[] apps,games;
    LinearLayout btnapp,btngames;
    ListView listapp,listgames;
    /**
     * Set in getCount and then read in getView, so getView relies on the list having called
     * getCount first.
     */
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        apps=getResources().getStringArray(R.array.app_cat);
        games=getResources().getStringArray(R.array.game_cat);
        listapp = (ListView) findViewById(R.id.appslist);
        listgames = (ListView) findViewById(R.id.gameslist);
        listapp.setAdapter(new ViewAdapter());
        listgames.setAdapter(new ViewAdapter2());

        btnapp = (LinearLayout) findViewById(R.id.apps);
        btngames = (LinearLayout) findViewById(R.id.games);

        btnapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listapp.setVisibility(View.VISIBLE);
                listgames.setVisibility(View.GONE);
            }
        });

        btngames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listapp.setVisibility(View.GONE);
                listgames.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so this menu adds no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.search:
                finish();
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
    /**
     * Backs the app list: a row's catid comes from its position, except for two names that map to
     * fixed ids.
     */
    public class ViewAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        public ViewAdapter() {
            mInflater=LayoutInflater.from(getApplicationContext());
        }
        public int getCount() {
            res = getResources();
            apps = res.getStringArray(R.array.app_cat);
            return apps.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_categories, parent, false);
            }
            final TextView txtCat = (TextView) convertView.findViewById(R.id.txtcatname);
            apps = res.getStringArray(R.array.app_cat);
            // apps is reloaded just above because ViewAdapter2 may have left the game array in the
            // shared field.
            txtCat.setText(apps[position]);

            LinearLayout listRow = (LinearLayout) convertView.findViewById(R.id.custom_list_row_obj);
            // A new listener is set on every bind, so a recycled row always opens the category for
            // its current position.
            listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own text decides the special cases: "Books & Reference" maps to 42
                    // and "Productivity" to 43, whatever their position.
                    if (txtCat.getText().toString().equals("Books & Reference"))
                    {
                        SharedPreferences settings = getSharedPreferences("selection_details", MODE_PRIVATE);
                        SharedPreferences.Editor bundle = settings.edit();
                        bundle.putString("title", "Category Results");
                        bundle.putInt("catid", 42);
                        // commit writes synchronously, so the values are saved before
                        // AppListActivity reads them in its onCreate.
                        bundle.commit();

                    }
                    else if (txtCat.getText().toString().equals("Productivity"))
                    {
                        SharedPreferences settings = getSharedPreferences("selection_details", MODE_PRIVATE);
                        SharedPreferences.Editor bundle = settings.edit();
                        bundle.putString("title", "Category Results");
                        bundle.putInt("catid", 43);
                        bundle.commit();
                    }
                    else {
                        SharedPreferences settings = getSharedPreferences("selection_details", MODE_PRIVATE);
                        SharedPreferences.Editor bundle = settings.edit();
                        bundle.putString("title", "Category Results");
                        // Other app rows use their 1-based position, so the first row, position 0,
                        // stores catid 1.
                        bundle.putInt("catid", position+1);
                        bundle.commit();
                    }




                    // This screen is not finished, so backing out of the list returns here.
                    startActivity(new Intent(getApplicationContext(), AppListActivity.class));
                }
            });


            return convertView;
        }

    }

    /**
     * Backs the game list; catid comes from the position alone, with no name-based exceptions.
     */
    public class ViewAdapter2 extends BaseAdapter {

        LayoutInflater mInflater;
        public ViewAdapter2() {
            mInflater=LayoutInflater.from(getApplicationContext());
        }
        public int getCount() {
            res = getResources();
            apps = res.getStringArray(R.array.game_cat);
            return apps.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_row_categories, parent, false);
            }
            TextView txtCat = (TextView) convertView.findViewById(R.id.txtcatname);
            apps = res.getStringArray(R.array.game_cat);
            txtCat.setText(apps[position]);

            LinearLayout listRow = (LinearLayout) convertView.findViewById(R.id.custom_list_row_obj);
            listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences settings = getSharedPreferences("selection_details", MODE_PRIVATE);
                    SharedPreferences.Editor bundle = settings.edit();
                    // This is the same title AppListActivity matches for category requests; for
                    // the fourth row, position 3, catid becomes 28.
                    bundle.putString("title", "Category Results");
                    // game categories are numbered from 25 on
                    bundle.putInt("catid", position+25);
                    bundle.commit();

                    startActivity(new Intent(getApplicationContext(), AppListActivity.class));
                }
            });


            return convertView;
        }

    }
}
