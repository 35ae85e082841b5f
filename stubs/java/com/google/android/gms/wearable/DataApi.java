package com.google.android.gms.wearable;

import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

/**
 * Stand-in (Play services wearable): a data item put here is handed at once to every listener
 * service of this process whose manifest filter takes its path, as a change event.
 */
public class DataApi {
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        // The authority here is the package name, whereas real items carry the node id of the
        // device that stored them.
        Uri uri = new Uri.Builder().scheme("wear").authority(client.getContext().getPackageName()).path(request.path).build();
        final DataItem item = new DataItem(uri, request.dataMap);
        // This delivers the item even when the stored data is unchanged, unlike the real API,
        // which reports only actual changes.
        for (ResolveInfo info : WearableListenerService.listeners(client.getContext(), WearableListenerService.DATA_CHANGED, uri)) {
            WearableListenerService.deliver(client.getContext(), info, new WearableListenerService.Delivery() {
                @Override
                public void to(WearableListenerService service) {
                    service.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            });
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }
}
