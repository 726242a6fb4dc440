/*
 * Binds a list of AppClass items to RecyclerView rows. Each bind loads the icon with Picasso,
 * writes the item's fields into the row's text views, replaces the numeric category id with a name
 * from the categories string array, and shows an installed marker when the package named after '='
 * in the item's URL is on the device. Tapping a row saves that URL under "fullurl" in the
 * "app_details" preferences and then starts DetailActivity. Binding reads back text it has just
 * written to the views, so those views carry both display and data.
 */
package com.belvidor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MyAppsAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    /**
     * The caller's list is kept by reference; getItemCount reports 0 when it is null.
     */
    private List<AppClass> feedItemList;
    private String image_link;
    /**
     * Replaced with the tapped view's context when a row is clicked.
     */
    private Context mContext;

    public MyAppsAdapter(Context context, List<AppClass> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
        final AppClass feedItem = feedItemList.get(i);
        Picasso.with(mContext).load(feedItem.getImageurl()).error(R.drawable.cheese_3).placeholder(R.drawable.cheese_3).into(customViewHolder.imageView);
        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        customViewHolder.txtid.setText(Html.fromHtml(""+feedItem.getId()));
        customViewHolder.txtpackagename.setText(Html.fromHtml(""+feedItem.getFullurl()));
        customViewHolder.txttitle.setText(Html.fromHtml(""+feedItem.getTitle()));
        // Holds the raw category id only until it is read back and replaced by its name below.
        customViewHolder.txtapptype.setText(Html.fromHtml(""+feedItem.getCatid()));
        customViewHolder.txtimageurl.setText(Html.fromHtml(""+feedItem.getImageurl()));
        try{
            // A rating that is not a number shows as no stars.
            customViewHolder.rating.setRating(Float.valueOf(""+Html.fromHtml(feedItem.getRatingsstar())));
        }catch (Exception e){
            customViewHolder.rating.setRating(0);
        }
        // Replace the category id with its name
        String[] androidStrings = mContext.getResources().getStringArray(R.array.categories);

        // Category ids start at 1, e.g. id 3 shows androidStrings[2]; an id that is 0, too large
        // or not a number throws here, outside the try.
        int index = Integer.valueOf(customViewHolder.txtapptype.getText().toString());
        customViewHolder.txtapptype.setText(androidStrings[index-1]);

        customViewHolder.custom_list_row_obj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context for both the preferences and startActivity.
                mContext = v.getContext();
                SharedPreferences prefs = mContext.getSharedPreferences("app_details", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Saves the row's rendered text, after Html.fromHtml, rather than the raw
                // getFullurl value.
                editor.putString("fullurl", customViewHolder.txtpackagename.getText().toString());
                // commit writes synchronously, so the value is stored before the next activity
                // starts.
                editor.commit();
                mContext.startActivity(new Intent(mContext, DetailActivity.class));


            }

        });

        customViewHolder.custom_list_row_obj.setTag(customViewHolder);

        // Takes the text between the first and second '='; for example, "...details?id=com.foo"
        // gives "com.foo". A URL with no '=' throws here.
        String[] parts = customViewHolder.txtpackagename.getText().toString().split("=");
        String packageName = parts[1];

        if (isPackageInstalled(packageName, mContext)) {
            customViewHolder.imginstalled.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the row, so rows line up whether or not the
            // app is installed.
            customViewHolder.imginstalled.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false only when getPackageInfo throws NameNotFoundException, meaning the package is
     * not on the device.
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

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }




}
