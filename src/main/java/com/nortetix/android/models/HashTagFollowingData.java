package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The #tags the user follows, as last loaded. A single static list for the process; it reads null
 * until setHashTagsFollowingData runs.
 */
public class HashTagFollowingData {
    private static ArrayList<HashMap<String, String>> hashTagsFollowingData;

    public static ArrayList<HashMap<String, String>> getHashTagsFollowingData() {
        return hashTagsFollowingData;
    }

    public static void setHashTagsFollowingData(ArrayList<HashMap<String, String>> pData) {
        hashTagsFollowingData = pData;
    }
}
