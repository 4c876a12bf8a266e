/*
 * Gson target for one post in the Tumblr posts JSON, where each field takes the key named in its
 * annotation. Only the fields for the post's own type appear in the JSON, so the rest stay null or
 * 0 after parsing; read only the fields that match type.
 */
package com.allevel.tumbloader.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TumblrPost {

    @SerializedName("id")
    public double id;
    @SerializedName("post_url")
    public String postURL;
    @SerializedName("type")
    public String type;

    //TEXT
    @SerializedName(value = "body", alternate = {"answer"})
    public String body;

    //PHOTO
    @SerializedName("photos")
    public ArrayList<TumblrPhoto> listPhoto;

    //VIDEO
    @SerializedName("video_url")
    public String videoURL;
    @SerializedName("video_type")
    public String videoType;//vine,youtube,tumblr,instagram
    @SerializedName("thumbnail_url")
    public String thumbnailURL;

    @SerializedName("caption")
    public String caption;

    //AUDIO
    @SerializedName("audio_type")
    public String audioType;//soundcloud,bandcamp,lastfm,others
    @SerializedName("audio_url")
    public String audioURL;
    @SerializedName("album_art")
    public String albumArt;
    @SerializedName("track_name")
    public String trackName;// Song_Title

    //Common
    @SerializedName("description")
    public String description;// Description are common for Videos & Audios
    /**
     * Filled from the JSON key permalink_url, not from video_url.
     */
    @SerializedName("permalink_url")
    public String customVideoURL;

    /**
     * Only the original_size entry of each photo is mapped, so other sizes in the JSON are
     * ignored.
     */
    public class TumblrPhoto {

        @SerializedName("original_size")
        public TumblrPhotoDetail detail;

        public class TumblrPhotoDetail {
            /**
             * url : image URL
             * width : image width
             * height : image height
             */

            @SerializedName("url")
            public String url;
            @SerializedName("width")
            public int width;
            @SerializedName("height")
            public int height;
        }
    }
}
