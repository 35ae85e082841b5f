package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (Play services maps): a polygon that the map keeps until it is removed. */
public final class Polygon {
    private final String id;
    private final Runnable onRemove;
    private final List<LatLng> points;
    private int fillColor;
    private int strokeColor;

    public Polygon(String id, PolygonOptions options, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void remove() {
        onRemove.run();
    }
}
