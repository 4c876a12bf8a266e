/*
 * Wraps a few PrefsTools keys as named flags for app expiry, for updating, and for a replacement
 * package name, so these values persist across launches.
 */
package com.allevel.tumbloader.utils;

public class RemoteConfig {

    public static boolean isAppExpired() {
        // An unset key means not expired, since the boolean default is false.
        return PrefsTools.getSharedPreferenceBoolean(PrefsTools.EXPIRED);
    }

    public static void setExpiredFlag(boolean expired) {
        PrefsTools.setSharedPreferenceBoolean(PrefsTools.EXPIRED, expired);
    }

    public static void setNewAppPackage(String str) {
        PrefsTools.setSharedPreferenceString(PrefsTools.NEW_APP_PACKAGE, str);
    }

    public static String getNewAppPackage() {
        // An unset package name reads as an empty string rather than null.
        return PrefsTools.getSharedPreferenceString(PrefsTools.NEW_APP_PACKAGE, "");
    }

    public static void setUpdatedFlag(boolean updated) {
        PrefsTools.setSharedPreferenceBoolean(PrefsTools.UPDATED_APP, updated);
    }

    public static boolean isShouldUpdateApp() {
        return PrefsTools.getSharedPreferenceBoolean(PrefsTools.UPDATED_APP);
    }
}
