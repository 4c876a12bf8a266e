/*
 * Outer shape of the posts reply: the posts array inside the response object is parsed into a
 * TumblrPost list.
 */
package com.allevel.tumbloader.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TumblrResponse {

    @SerializedName("response")
    public TumblrSubPostGson fatherData;

    public class TumblrSubPostGson {
        @SerializedName("posts")
        public ArrayList<TumblrPost> data;

    }
}
