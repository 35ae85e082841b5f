package com.google.android.gms.wearable;

/** Stand-in (Play services wearable): a data item read as a DataMap. */
public class DataMapItem {
    private final DataItem item;

    private DataMapItem(DataItem item) {
        this.item = item;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item);
    }

    public DataMap getDataMap() {
        return item.getDataMap();
    }
}
