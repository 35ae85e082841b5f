package com.nortetix.android.utils;

import com.nortetix.android.skopicapp.utils.AppController;

/**
 * The phone, TV and watch apps' Application: it knows the network state from the start, and it is
 * the watch app's AppController too.
 */
public class NortetixApplication extends AppController {
    private static NortetixApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AllVariables.isNetworkConnected = ConnectivityReceiver.isConnected(this);
    }

    public static synchronized NortetixApplication getInstance() {
        return instance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
