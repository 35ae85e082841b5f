package com.facebook;

import android.content.Context;

import java.io.File;

/** Stand-in (Facebook SDK): keeps the application context that the SDK was started with. */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static File getCacheDir() {
        return applicationContext.getCacheDir();
    }
}
