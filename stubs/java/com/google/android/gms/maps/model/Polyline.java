package com.google.android.gms.maps.model;

/** Stand-in (Play services maps): a polyline that the map keeps until it is removed. */
public final class Polyline {
    private final Runnable onRemove;

    public Polyline(Runnable onRemove) {
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
