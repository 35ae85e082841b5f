package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in (Play services maps): the image a marker is drawn with, a bitmap or a drawable resource. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
