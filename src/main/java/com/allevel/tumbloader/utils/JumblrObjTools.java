/*
 * Lets the signed fetch path reuse the public path's item building. A Jumblr Post is written by
 * Gson into a JSON tree and patched with the keys Jumblr lacks. It is then read back as the public
 * API's TumblrPost and passed to TumblrObjTool, so both paths build items in one place.
 * PrivateTest checks that both give equal items for each post type.
 */
package com.allevel.tumbloader.utils;

import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.models.TumblrPost;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tumblr.jumblr.JumblrClient;
import com.tumblr.jumblr.types.AudioPost;
import com.tumblr.jumblr.types.Post;
import com.tumblr.jumblr.types.VideoPost;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;

public class JumblrObjTools {

    /**
     * Leaves out the post's client and the files Jumblr keeps for uploads.
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // Skipping by class drops every field declared with these types, whatever the field is
            // called.
            return type == JumblrClient.class || type == File.class;
        }
    }).create();

    /**
     * Turns a post fetched through Jumblr into the same items the public path makes: the post's
     * fields, which Jumblr keeps under Tumblr's own names, are read back as a TumblrPost for
     * TumblrObjTool. Jumblr drops video_url, video_type and audio_type, so they are taken from the
     * video's player and the hosts of the permalink and audio URLs.
     */
    public static List<Tumblr> convertToTumblrList(Post post) {
        JsonObject json = GSON.toJsonTree(post).getAsJsonObject();
        // addProperty replaces any type already in the tree with getValue's name, which is what
        // TumblrPost reads.
        json.addProperty("type", post.getType().getValue());
        if (post instanceof VideoPost) {
            VideoPost videoPost = (VideoPost) post;
            String permalink = videoPost.getPermalinkUrl();
            // For example, a permalink containing instagram.com gives instagram, a permalink on
            // any other site gives unknown, and no permalink gives tumblr.
            json.addProperty("video_type", permalink == null ? "tumblr"
                    : permalink.contains("instagram.com") ? "instagram" : "unknown");
            // Only the first video's embed code is read; with no videos, video_url stays unset.
            if (videoPost.getVideos() != null && !videoPost.getVideos().isEmpty()) {
                // Jsoup parses the embed HTML and takes the src of its source elements; if there
                // is no such attribute, attr returns an empty string.
                json.addProperty("video_url", Jsoup.parse(videoPost.getVideos().get(0).getEmbedCode())
                        .select("source").attr("src"));
            }
        } else if (post instanceof AudioPost) {
            String audioURL = ((AudioPost) post).getAudioUrl();
            // For example, an audio URL containing soundcloud.com gives soundcloud, one containing
            // bandcamp.com gives bandcamp, and anything else gives tumblr.
            json.addProperty("audio_type", audioURL.contains("soundcloud.com") ? "soundcloud"
                    : audioURL.contains("bandcamp.com") ? "bandcamp" : "tumblr");
        }
        TumblrPost tumblrPost = GSON.fromJson(json, TumblrPost.class);
        // Wrapped in a one-element list because generateTumblrList takes all the posts of a
        // response, as the public path passes them.
        return TumblrObjTool.generateTumblrList(Collections.singletonList(tumblrPost), post.getPostUrl());
    }
}
