package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (Play services maps): a polygon that the map keeps until it is removed. */
public final class Polygon {
    private final String id;
    private final Runnable onRemove;
    private final List<LatLng> points;

    public Polygon(String id, PolygonOptions options, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        points = new ArrayList<>(options.points);
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        onRemove.run();
    }
}
