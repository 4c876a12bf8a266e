/*
 * Error-level logging tagged with the caller's class and a title: log prints only in debug builds
 * and logOnRelease always prints, and null content prints as "null".
 */
package com.allevel.tumbloader.utils;

import android.util.Log;

import com.allevel.tumbloader.BuildConfig;

public class Debug {

    public static void log(String title, Object content, Class<?> cla) {
        if (BuildConfig.DEBUG) {
            Log.e("TUAN|" + cla.getSimpleName() + " -- " + title, "" + content);
        }
    }

    public static void logOnRelease(String title, Object content, Class<?> cla) {
        Log.e("TUAN|" + cla.getSimpleName() + " -- " + title, "" + content);
    }
}
