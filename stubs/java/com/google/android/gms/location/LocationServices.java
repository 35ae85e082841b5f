package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/** Stand-in (Play services): the entry points of the location services. */
public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    /**
     * The context is ignored here, and the returned client's check always passes.
     */
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient();
    }
}
