package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in (Play services maps): a camera move; a null target or a NaN zoom keeps that part. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
