/*
 * Runs once when the app starts. It keeps the application context in a static field for code that
 * has no Context, initialises Realm before any screen calls getDefaultInstance, and installs the
 * app-wide RxJava error handler.
 */
package com.allevel.tumbloader;

import android.content.Context;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

public class Application extends android.app.Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
        // A fetch that a screen disposes at its destroy may still fail on its worker thread, with
        // no one left to tell; that error is dropped. Any other goes on as RxJava's default.
        RxJavaPlugins.setErrorHandler(error -> {
            if (!(error instanceof UndeliverableException)) throw (RuntimeException) error;
        });
    }
}
