package com.google.android.gms.maps.model;

/** Stand-in (Play services maps): a polyline, which a map that draws nothing doesn't keep. */
public final class Polyline {
    public void remove() {
    }
}
