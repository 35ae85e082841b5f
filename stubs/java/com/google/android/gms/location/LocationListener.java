package com.google.android.gms.location;

import android.location.Location;

/** Stand-in (Play services): told of new locations. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
