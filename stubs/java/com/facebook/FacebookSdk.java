package com.facebook;

import android.content.Context;

import java.io.File;

/**
 * Stand-in (Facebook SDK): the application context that the SDK works in. Like the SDK, which starts
 * itself with the app, it knows the running application before any screen calls sdkInitialize.
 */
public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** The SDK is ready from the app's start; the context names the same application. */
    public static void sdkInitialize(Context context) {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application is running", e);
        }
    }

    public static File getCacheDir() {
        return getApplicationContext().getCacheDir();
    }
}
