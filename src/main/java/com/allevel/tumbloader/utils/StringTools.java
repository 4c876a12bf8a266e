/*
 * String helpers that turn post links into API request URLs and media file URLs. A post link flows
 * through getDomain and getLastBitNumericFromUrl into generateApiLink, which joins string
 * resources, the host and the post id with the API key. The remaining helpers are small slash- and
 * extension-based edits on media links, plus a resource-string lookup.
 */
package com.allevel.tumbloader.utils;

import android.content.Context;

import com.allevel.tumbloader.Application;
import com.allevel.tumbloader.R;
import com.allevel.tumbloader.retrofit.ApiClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;

public class StringTools {

    public static String getDomain(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        if (domain == null) return null;
        if (domain.startsWith("www.")) return domain.substring(4);
        return domain;
    }

    /**
     * Walks path segments from the end and returns the first all-digit one longer than 4
     * characters. For ".../post/123456789/some-slug" it gives "123456789". If no segment
     * qualifies, it gives null once the slashes run out.
     */
    public static String getLastBitNumericFromUrl(String url) {
        String string = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (StringUtils.isNumeric(string) && string.length() > 4) return string;
        if (url.lastIndexOf("/") == -1) return null;
        return getLastBitNumericFromUrl(url.substring(0, url.lastIndexOf("/")));
    }

    /**
     * Requires at least one slash; with none, lastIndexOf gives -1 and substring throws.
     */
    public static String removeFromLastSeperator(String url) {
        return url.substring(0, url.lastIndexOf("/"));
    }

    /**
     * With no slash, lastIndexOf is -1, so the whole string is returned.
     */
    public static String getLastString(String url) {
        if (url != null) {
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        } else {
            return "";
        }
    }

    /**
     * Inserts before the first ".mp4", so "a/v.mp4" becomes "a/v_480.mp4". No ".mp4", or one at
     * index 0, gives null.
     */
    public static String add480ToURL(String video) {
        int index = video.indexOf(".mp4");

        if (index == 0 || index == -1) return null;

        StringBuilder sb = new StringBuilder(video);
        sb.insert(index, "_480");
        return sb.toString();
    }

    public static String addPlayKeyAudio(String audio) {
        return audio + "?play_key=YOUR_PLAY_KEY";
    }

    public static String generateFullAudioLink(String audio) {
        return "https://a.tumblr.com/" + StringTools.getLastString(audio) + "o1.mp3";
    }

    public static String getString(int id) {
        return Application.getContext().getString(id);
    }

    public static String getShortCodeInstagramFromURL(String url) {
        String[] parts = url.split("/");
        if (parts.length < 5) return null;
        return parts[4];
    }

    public static String addWWWToURL(String url) {
        int i = url.indexOf("https://");

        StringBuilder sb = new StringBuilder(url);
        sb.insert(i + "https://".length(), "www.");
        return sb.toString();
    }

    public static String generateApiLink(String domainName, String postId) {
        String url = null;
        // Null or empty arguments give null.
        if (StringUtils.isEmpty(domainName) || StringUtils.isEmpty(postId)) return null;
        Context context = Application.getContext();
        if (context != null) {
            url = context.getString(R.string.API_DOMAIN)
                    + domainName
                    + context.getString(R.string.API_SEGMENT_POST)
                    + postId
                    + context.getString(R.string.API_SEGMENT_KEY)
                    + ApiClient.getTumblrAPIKEY();
        }
        return url;
    }

    /**
     * A parse failure returns the input unchanged, while a missing host or post id makes
     * generateApiLink return null, so callers can receive either.
     */
    public static String generateApiLinkBaseOnOriginalLink(String url) {
        try {
            return StringTools.generateApiLink(StringTools.getDomain(url), StringTools.getLastBitNumericFromUrl(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;
    }
}
