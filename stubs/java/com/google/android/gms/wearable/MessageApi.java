package com.google.android.gms.wearable;

import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in (Play services wearable): a message goes to the node's listener service in this
 * process when that service takes the path; otherwise the send fails.
 */
public class MessageApi {
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Uri uri = new Uri.Builder().scheme("wear").authority(nodeId).path(path).build();
        final MessageEvent event = new MessageEvent(path, data);
        boolean sent = false;
        for (ResolveInfo info : WearableListenerService.listeners(client.getContext(), WearableListenerService.MESSAGE_RECEIVED, uri)) {
            // Here the node id must be a listener service's class name, and a path that no service
            // filters for fails the send, while the real API succeeds for any connected node.
            if (info.serviceInfo.name.equals(nodeId)) {
                WearableListenerService.deliver(client.getContext(), info, new WearableListenerService.Delivery() {
                    @Override
                    public void to(WearableListenerService service) {
                        service.onMessageReceived(event);
                    }
                });
                sent = true;
            }
        }
        final Status status = new Status(sent ? CommonStatusCodes.SUCCESS : CommonStatusCodes.TARGET_NODE_NOT_CONNECTED);
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public interface SendMessageResult extends Result {
    }
}
