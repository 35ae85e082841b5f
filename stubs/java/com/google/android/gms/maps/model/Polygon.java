package com.google.android.gms.maps.model;

/** Stand-in (Play services maps): a polygon that the map keeps until it is removed. */
public final class Polygon {
    private final Runnable onRemove;

    public Polygon(Runnable onRemove) {
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.run();
    }
}
