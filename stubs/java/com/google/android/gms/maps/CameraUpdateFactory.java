package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in (Play services maps): makes camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Each update here carries no target or zoom, unlike the real factory's.
     */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate();
    }
}
