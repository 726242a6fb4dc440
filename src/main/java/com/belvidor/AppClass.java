/*
 * A plain holder for one app record: two integer ids, a title, an icon address, a store page
 * address and a rating kept as text. Callers fill it either through the six-argument constructor,
 * as SearchActivity does from each JSON object, or through the no-argument constructor and the
 * setters. No field is validated, so any of them may stay null or zero.
 */
package com.belvidor;

/**
 * One app record as the backend lists it: ids, title, icon and store page address, and rating.
 */
public class AppClass {
    private int id;
    private int catid;
    private String title;
    private String imageurl;
    private String fullurl;
    /**
     * Kept as text, just as it comes from the JSON; the tests parse it with Float.parseFloat to
     * compare it against a RatingBar.
     */
    private String ratingsstar;

    public AppClass() {
    }

    /**
     * Stores the arguments as given, in declaration order, with no parsing or checks.
     */
    public AppClass(int id, int catid, String title, String imageurl, String fullurl, String ratingsstar) {
        this.id = id;
        this.catid = catid;
        this.title = title;
        this.imageurl = imageurl;
        this.fullurl = fullurl;
        this.ratingsstar = ratingsstar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getFullurl() {
        return fullurl;
    }

    public void setFullurl(String fullurl) {
        this.fullurl = fullurl;
    }

    public String getRatingsstar() {
        return ratingsstar;
    }

    public void setRatingsstar(String ratingsstar) {
        this.ratingsstar = ratingsstar;
    }
}
