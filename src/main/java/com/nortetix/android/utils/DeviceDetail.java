package com.nortetix.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/** What the back end is told of this device when a user signs in, and whether it is a tablet. */
public class DeviceDetail {
    /** The Android release, e.g. "14". */
    public final String myVersion = Build.VERSION.RELEASE;
    public final String deviceManufacturer = Build.MANUFACTURER;
    public final String deviceCodeName = Build.DEVICE;
    /** The API level, e.g. 34. */
    public final int AndroidVersion = Build.VERSION.SDK_INT;
    private final Context context;

    public DeviceDetail(Context context) {
        this.context = context;
    }

    /** A large or extra-large screen counts as a tablet. */
    public boolean isTablet() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
