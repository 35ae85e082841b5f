/*
 * Keeps a static reference to the running Application, set in onCreate; getInstance returns null
 * until onCreate has run.
 */
package com.nortetix.android.skopicapp.utils;

import android.app.Application;

public class AppController extends Application {

    private static AppController watchInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        watchInstance = this;
    }

    public static synchronized AppController getInstance() {
        return watchInstance;
    }

}
