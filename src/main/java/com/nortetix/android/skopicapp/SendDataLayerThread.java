/*
 * Runs one blocking Wearable Data Layer send on its own thread, through a GoogleApiClient the
 * caller supplies. For the "/logout_path" path it sends the message string to each connected node.
 * For any other path it stores the DataMap list as a data item at that path. Both branches wait
 * with await, which is why the work runs in run rather than on the caller's thread.
 */
package com.nortetix.android.skopicapp;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class SendDataLayerThread extends Thread {
    /**
     * Set only by the String constructor; the logout branch sends its bytes.
     */
    private String message;
    private final String path;
    /**
     * Set only by the list constructor, and stored under "KEY" for every path other than the
     * logout one.
     */
    private ArrayList<DataMap> mData;
    // Send a message to all connected nodes (wearable children of the connected phone)
    private final GoogleApiClient mGoogleApiClient;

    public SendDataLayerThread(String p, String msg, GoogleApiClient googleApiClient) {
        path = p;
        message = msg;
        mGoogleApiClient = googleApiClient;
    }

    public SendDataLayerThread(String p, ArrayList<DataMap> mData, GoogleApiClient googleApiClient) {
        path = p;
        this.mData = mData;
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public void run() {
        // The match ignores case, so "/Logout_Path" also takes the message branch.
        if ("/logout_path".equalsIgnoreCase(path)) {
            NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
            // Nodes are sent to one at a time, waiting for each result, and only successful sends
            // are logged.
            for (Node node : nodes.getNodes()) {
                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), path,
                        message.getBytes()).await();
                if (result.getStatus().isSuccess()) {
                    Log.v("myTag", "Message: {" + message + "} sent to: " + node.getDisplayName());
                }
            }
        } else {
            PutDataMapRequest dataMapRequest = PutDataMapRequest.create(path);
            DataMap dataMap = dataMapRequest.getDataMap();
            // Readers of this data item find the list under the key "KEY".
            dataMap.putDataMapArrayList("KEY", mData);
            PutDataRequest request = dataMapRequest.asPutDataRequest();
            PendingResult<DataApi.DataItemResult> pendingResult =
                    Wearable.DataApi.putDataItem(mGoogleApiClient, request);
            pendingResult.await();
        }
    }
}
