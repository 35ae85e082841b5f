package com.google.android.gms.maps.model;

/** Stand-in (Play services maps): a new polyline's points and look, which a map that draws nothing ignores. */
public final class PolylineOptions {
    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
