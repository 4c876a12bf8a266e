/*
 * Reads and writes app settings in a single private SharedPreferences file named "TUMBLOADER",
 * with typed getters and setters for strings, booleans, ints and URIs keyed by the constants
 * declared here. Every setter opens a fresh editor and calls apply, so later reads see the new
 * value at once while the disk write happens in the background. Higher-level helpers build on the
 * typed calls: the stored external-storage URI is turned into an array, and two booleans combine
 * into the rate-prompt decision.
 */
package com.allevel.tumbloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.allevel.tumbloader.Application;

import java.util.ArrayList;
import java.util.List;

public class PrefsTools {

    public static final String EXTSDCARD_STORE = "EXTSDCARD_STORE";
    public static final String RATE_APP = "RATE_APP";
    public static final String RATE_APP_LATER = "RATE_APP_LATER";
    public static final String UPDATED_APP = "UPDATED";
    public static final String NEW_APP_PACKAGE = "NEW_APP_PACKAGE";
    public static final String EXPIRED = "EXPIRED";
    public static final String API_KEY = "API_KEY";
    public static final String SHOWED_DOWNLOAD_ALL_INSTRUCTION = "SHOWED_DOWNLOAD_ALL_INSTRUCTION";

    public static final String BANNER_ID_KEY = "BANNER_ID";
    public static final String BANNER_INTS_MODE = "BANNER_INTS_MODE";
    public static final String BANNER_AD_MODE = "BANNER_AD_MODE";

    public static final String COUNT_INTS_KEY = "COUNT_INTS";
    public static final String INTS_ID_KEY = "INTS_ID";

    public static final String FACEBOOK_INTS_ID_KEY = "FACEBOOK_BANNER_ID";
    public static final String FACEBOOK_BANNER_ID_KEY = "FACEBOOK_BANNER_ID";

    /**
     * Each call looks the file up again through the application context; MODE_PRIVATE keeps it
     * readable only by this app.
     */
    public static SharedPreferences getSharedPreferences() {
        return Application.getContext().getSharedPreferences("TUMBLOADER", Context.MODE_PRIVATE);
    }

    @Nullable
    public static String getSharedPreferenceString(String key) {
        // A missing key yields null here, so callers must handle a null return.
        return getSharedPreferenceString(key, null);
    }

    @Nullable
    public static String getSharedPreferenceString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public static void setSharedPreferenceString(String name, String item) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(name, item);
        editor.apply();
    }

    public static boolean getSharedPreferenceBoolean(String key) {
        return getSharedPreferenceBoolean(key, false);
    }

    public static boolean getSharedPreferenceBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void setSharedPreferenceBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getSharedPreferenceInt(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    public static int getSharedPreferenceInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static void setSharedPreferenceInt(String key, int intValue) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(key, intValue);
        editor.apply();
    }

    public static Uri getSharedPreferenceUri(String key) {
        // URIs are kept in their string form; an absent key returns null before Uri.parse is
        // reached.
        String uriString = getSharedPreferences().getString(key, null);
        if (uriString == null) return null;
        return Uri.parse(uriString);
    }

    /**
     * Storing null through putString removes the key, so a later getSharedPreferenceUri returns
     * null instead of parsing a value.
     */
    public static void setSharedPreferenceUri(String key, @Nullable Uri uri) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (uri == null) {
            editor.putString(key, null);
        } else {
            editor.putString(key, uri.toString());
        }
        editor.apply();
    }

    /**
     * Returns an array with zero or one entry: only the EXTSDCARD_STORE URI is collected, and it
     * is left out when unset.
     */
    public static Uri[] getTreeUris() {
        List<Uri> uriList = new ArrayList<>();

        Uri uri = getSharedPreferenceUri(PrefsTools.EXTSDCARD_STORE);
        if (uri != null) uriList.add(uri);

        Uri[] result = new Uri[uriList.size()];
        return uriList.toArray(result);
    }

    public static boolean getRateApp() {
        return getSharedPreferenceBoolean(RATE_APP, false);
    }

    public static boolean getRateAppLater() {
        // Defaults to true, unlike RATE_APP, so a key that was never written counts as "may ask
        // later".
        return getSharedPreferenceBoolean(RATE_APP_LATER, true);
    }

    public static void setRateApp(boolean rateApp) {
        setSharedPreferenceBoolean(RATE_APP, rateApp);
    }

    public static void setRateAppLater(boolean rateAppLater) {
        setSharedPreferenceBoolean(RATE_APP_LATER, rateAppLater);
    }

    /**
     * True only when the user has not rated and RATE_APP_LATER is still true. On a fresh install
     * both defaults apply (false, true), giving true; setting RATE_APP to true or RATE_APP_LATER
     * to false turns the prompt off.
     */
    public static boolean shouldShowRateApp() {
        return !PrefsTools.getRateApp() && PrefsTools.getRateAppLater();
    }
}
