package com.google.android.gms.wearable;

import android.content.pm.ResolveInfo;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (Play services wearable): the connected nodes are the listener services that this app's
 * manifest declares (action BIND_LISTENER); each is a node whose id is its class name.
 */
public class NodeApi {
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<>();
        for (ResolveInfo info : WearableListenerService.listeners(client.getContext(), WearableListenerService.BIND_LISTENER, null)) {
            nodes.add(new Node(info.serviceInfo.name, info.serviceInfo.name.substring(info.serviceInfo.name.lastIndexOf('.') + 1)));
        }
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }
}
