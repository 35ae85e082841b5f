package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;

import standin.StandIn;

/**
 * Stand-in (Play services) for the fused location provider: the device's last location is the one
 * that the settings "stand_in_latitude" and "stand_in_longitude" give, or none when they are empty.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        String lat = StandIn.setting(context, "stand_in_latitude");
        String lng = StandIn.setting(context, "stand_in_longitude");
        if (lat.isEmpty() || lng.isEmpty()) {
            return Task.forResult(null);
        }
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lng));
        location.setTime(System.currentTimeMillis());
        return Task.forResult(location);
    }
}
