/*
 * Reads and writes ad unit IDs and ad settings in shared preferences through PrefsTools. Every
 * getter supplies a default, and the ID getters take theirs from string resources, so nothing
 * needs to be saved first. Each setter writes the same key its getter reads.
 */
package com.allevel.tumbloader.utils;

import com.allevel.tumbloader.R;

public class AdTools {
    public static String getBannerID() {
        return PrefsTools.getSharedPreferenceString(PrefsTools.BANNER_ID_KEY, StringTools.getString(R.string.ADMOB_BANNER_ID));
    }

    public static String getIntsID() {
        return PrefsTools.getSharedPreferenceString(PrefsTools.INTS_ID_KEY, StringTools.getString(R.string.ADMOB_INTERSTITIAL_ID));
    }

    public static void setBannerID(String input) {
        PrefsTools.setSharedPreferenceString(PrefsTools.BANNER_ID_KEY, input);
    }

    public static void setIntsID(String input) {
        PrefsTools.setSharedPreferenceString(PrefsTools.INTS_ID_KEY, input);
    }

    public static String getFacebookBannerID() {
        return PrefsTools.getSharedPreferenceString(PrefsTools.FACEBOOK_BANNER_ID_KEY, StringTools.getString(R.string.FACEBOOK_BANNER_ID));
    }

    /**
     * Uses the literal key FACEBOOK_INTS_ID rather than a PrefsTools constant, so its setter must
     * keep the identical string or saved values are never read.
     */
    public static String getFacebookIntsID() {
        return PrefsTools.getSharedPreferenceString("FACEBOOK_INTS_ID", StringTools.getString(R.string.FACEBOOK_INTERSTITIAL_ID));
    }

    public static void setFacebookBannerID(String input) {
        PrefsTools.setSharedPreferenceString(PrefsTools.FACEBOOK_BANNER_ID_KEY, input);
    }

    public static void setFacebookIntsID(String input) {
        PrefsTools.setSharedPreferenceString("FACEBOOK_INTS_ID", input);
    }


    /**
     * With nothing saved, getCountShowInts returns NUM_SHOW_INTS - 1, that is 3 - 1 = 2.
     */
    public static final int NUM_SHOW_INTS = 3;

    public static int getCountShowInts() {
        return PrefsTools.getSharedPreferenceInt(PrefsTools.COUNT_INTS_KEY, NUM_SHOW_INTS - 1);
    }

    public static void setCountShowInts(int input) {
        PrefsTools.setSharedPreferenceInt(PrefsTools.COUNT_INTS_KEY, input);
    }

    /**
     * Defaults to 1 when no mode has been saved.
     */
    public static int getBannerAdMode() {
        return PrefsTools.getSharedPreferenceInt(PrefsTools.BANNER_AD_MODE, 1);
    }

    public static void setBannerAdMode(int input) {
        PrefsTools.setSharedPreferenceInt(PrefsTools.BANNER_AD_MODE, input);
    }

    /**
     * Kept under BANNER_INTS_MODE, separate from BANNER_AD_MODE, so the two modes change
     * independently; it also defaults to 1.
     */
    public static int getAdIntsMode() {
        return PrefsTools.getSharedPreferenceInt(PrefsTools.BANNER_INTS_MODE, 1);
    }

    public static void setAdIntsMode(int input) {
        PrefsTools.setSharedPreferenceInt(PrefsTools.BANNER_INTS_MODE, input);
    }


}
