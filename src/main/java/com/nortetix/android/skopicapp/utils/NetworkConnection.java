/*
 * Reports whether the device has any active network by asking ConnectivityManager for its active
 * NetworkInfo; a null NetworkInfo means no network.
 */
package com.nortetix.android.skopicapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {
    private Context mContext = null;

    /**
     * isNetworkConnected uses mContext, so it needs an instance made with the Context constructor.
     */
    public NetworkConnection () {}

    public NetworkConnection (Context context) { mContext = context; }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return (networkInfo != null);
    }
}
