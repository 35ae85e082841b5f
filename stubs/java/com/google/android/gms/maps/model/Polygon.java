package com.google.android.gms.maps.model;

/** Stand-in (Play services maps): a polygon, which a map that draws nothing doesn't keep. */
public final class Polygon {
    public void remove() {
    }
}
