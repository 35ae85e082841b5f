package com.nortetix.android.utils;

import android.app.Application;

/** The phone, TV and watch apps' Application: it knows the network state from the start. */
public class NortetixApplication extends Application {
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
