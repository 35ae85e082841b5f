package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in (Play services wearable): a stored data item, "wear://node/path". */
public class DataItem {
    private final Uri uri;
    private final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
