package com.google.android.gms.wearable;

import java.util.List;

/** Stand-in (Play services wearable): the data events handed to a listener at once. */
public class DataEventBuffer {
    private List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public DataEvent get(int index) {
        if (events == null) {
            throw new IllegalStateException("buffer released");
        }
        return events.get(index);
    }

    public void release() {
        events = null;
    }
}
