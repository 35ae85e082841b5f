package com.google.android.gms.maps;

/** Stand-in (Play services maps): a camera move, which a map that draws nothing ignores. */
public final class CameraUpdate {
    CameraUpdate() {
    }
}
