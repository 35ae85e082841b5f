package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in (Play services): checks the device's location settings. The stand-in location always
 * comes from the setting, so the check always passes.
 */
public class SettingsClient {
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Task.forResult(new LocationSettingsResponse());
    }
}
