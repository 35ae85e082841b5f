package com.google.android.gms.location;

/** Stand-in (Play services): the location settings allow the requests. */
public class LocationSettingsResponse {
}
