package com.google.android.gms.maps.model;

/** Stand-in (Play services maps): a new polygon's outline and colours, which a map that draws nothing ignores. */
public final class PolygonOptions {
    public PolygonOptions add(LatLng... points) {
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }
}
