/*
 * Holds the views of one list row, each looked up by id once when the holder is built, so an
 * adapter can fill a row without searching its view tree again. The fields are protected, so code
 * in this package or a subclass reads and sets them.
 */
package com.belvidor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class CustomViewHolder extends RecyclerView.ViewHolder {

    /**
     * One text view per field of an app entry; each is null if the row layout has no view with the
     * matching id.
     */
    protected TextView txtid, txtpackagename, txttitle, txtdeveloper, txtapptype, txtimageurl, txtscreenshoturl, txtratingcount, txtsize, txtinstalls, txtversion_android, txtdesc;
    protected LinearLayout custom_list_row_obj;
    protected RatingBar rating;
    protected ImageView imageView, imginstalled;

    /**
     * The lookups run once per holder, and RecyclerView reuses the same holder for many rows as
     * they scroll past.
     */
    public CustomViewHolder(View view) {
        super(view);

        imageView = (ImageView) view.findViewById(R.id.img);
        custom_list_row_obj = (LinearLayout) view.findViewById(R.id.custom_list_row_obj);
        rating = (RatingBar) view.findViewById(R.id.rating);

        txtid = (TextView) view.findViewById(R.id.id);
        txtpackagename = (TextView) view.findViewById(R.id.packagename);
        txttitle = (TextView) view.findViewById(R.id.title);
        txtdeveloper = (TextView) view.findViewById(R.id.developer);
        txtapptype = (TextView) view.findViewById(R.id.apptype);
        txtimageurl = (TextView) view.findViewById(R.id.imageurl);
        txtscreenshoturl = (TextView) view.findViewById(R.id.screenshoturl);
        txtratingcount = (TextView) view.findViewById(R.id.ratingcount);
        txtsize = (TextView) view.findViewById(R.id.size);
        txtinstalls = (TextView) view.findViewById(R.id.installs);
        txtversion_android = (TextView) view.findViewById(R.id.version_android);
        txtdesc = (TextView) view.findViewById(R.id.desc);

        imginstalled = (ImageView) view.findViewById(R.id.imginstalled);
    }
}
