package com.google.android.gms.location;

/**
 * Stand-in (Play services): how often and how exactly locations are wanted. The stand-in location
 * comes from a setting, so the request's values change nothing.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
