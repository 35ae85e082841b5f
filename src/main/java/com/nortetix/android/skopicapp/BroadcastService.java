package com.nortetix.android.skopicapp;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortetix.android.utils.NortetixApplication;

/** The app's in-process broadcasts, such as the news that the current community's details changed. */
public class BroadcastService {
    public static final LocalBroadcastManager bm = LocalBroadcastManager.getInstance(NortetixApplication.getInstance());
}
