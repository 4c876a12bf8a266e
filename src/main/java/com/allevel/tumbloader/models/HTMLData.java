/*
 * Gson model of one JSON media object: a post id, a media url, its provider and type, and a list
 * of poster images. @SerializedName maps keys that are not valid Java names, such as post-id with
 * its hyphen.
 */
package com.allevel.tumbloader.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HTMLData {

    /**
     * A public no-argument constructor lets Gson create instances directly.
     */
    public HTMLData(){}

    /**
     * post-id : 168256304589
     * url : http://46.media.tumblr.com/xxxx_1280.mp4
     * provider : tumblr
     * type : video
     * poster : [{"url":"http://46.media.tumblr.com/xxxxx_1280.png","width":640,"height":360}]
     */

    @SerializedName("post-id")
    public double id;
    @SerializedName("url")
    public String url;
    @SerializedName("provider")
    public String provider;
    @SerializedName("type")
    public String type;
    @SerializedName("poster")
    public List<Poster> posterList;

    /**
     * Only the poster url is mapped; width and height in the JSON are dropped.
     */
    public class Poster {
        /**
         * url : http://46.media.tumblr.com/xxxxx_1280.png
         * width : 640
         * height : 360
         */

        @SerializedName("url")
        public String url;
    }
}
