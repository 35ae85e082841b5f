/*
 * Listens for Wearable data and message events as a WearableListenerService. Each data event in
 * the buffer is read by index, and changed items are matched against the "/gtm_path" path. Each
 * incoming message shows a short toast that includes its path.
 */
package com.nortetix.android.activities.AsyncTask;

import android.widget.Toast;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WatchListener extends WearableListenerService {

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // The buffer is read by index from 0 to getCount() - 1.
        for (int i = 0; i < dataEvents.getCount(); i++) {
            DataEvent dataEvent = dataEvents.get(i);
            DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            // Only TYPE_CHANGED events get the path check.
            if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                String path = dataEvent.getDataItem().getUri().getPath();
                if (path.equals("/gtm_path")) {
                }
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Toast.makeText(this, "Messah" + messageEvent.getPath(), Toast.LENGTH_SHORT).show();
    }

}
