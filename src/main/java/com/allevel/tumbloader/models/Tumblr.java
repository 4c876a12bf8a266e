/*
 * Realm-persisted record of one downloadable item: a title, several URLs, a numeric id and two
 * TumblrType values. The two enum values are kept as their constant names and are turned back into
 * enums with valueOf on every read, so only names of current TumblrType constants may be stored.
 */
package com.allevel.tumbloader.models;

import io.realm.RealmObject;

public class Tumblr extends RealmObject {
    private double id;
    private String title;
    private String downloadURL;
    private String localURL;
    private String postURL;
    private String imageURL;
    private String type;
    private String childType;

    /**
     * localURL is left null here, and type and childType must be non-null or toString throws.
     */
    public Tumblr(String title, String downloadURL, String postURL, double id, String imageURL, TumblrType type, TumblrType childType) {
        this.title = title;
        this.downloadURL = downloadURL;
        this.postURL = postURL;
        this.id = id;
        this.imageURL = imageURL;
        this.type = type.toString();
        this.childType = childType.toString();
    }

    /**
     * Realm needs a public no-argument constructor to build managed instances.
     */
    public Tumblr() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String mURL) {
        this.downloadURL = mURL;
    }

    public String getPostURL() {
        return postURL;
    }

    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Throws if the stored name is null or is not a constant, for example on a record built with
     * the empty constructor where setType was never called.
     */
    public TumblrType getType() {
        return TumblrType.valueOf(type);
    }

    public void setType(TumblrType type) {
        this.type = type.toString();
    }

    public TumblrType getChildType() {
        return TumblrType.valueOf(childType);
    }

    public void setChildType(TumblrType childType) {
        this.childType = childType.toString();
    }

    public void setId(double id) {
        this.id = id;
    }

    public double getId() {
        return id;
    }

    public String getLocalURL() {
        return localURL;
    }

    public void setLocalURL(String localURL) {
        this.localURL = localURL;
    }
}
