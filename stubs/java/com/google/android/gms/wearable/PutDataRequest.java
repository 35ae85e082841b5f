package com.google.android.gms.wearable;

/** Stand-in (Play services wearable): a data item to be stored at a path. */
public class PutDataRequest {
    final String path;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }
}
