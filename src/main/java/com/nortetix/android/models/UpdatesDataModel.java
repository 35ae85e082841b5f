/*
 * Shares one list of updates rows, each a string-to-string map, through a static field that is
 * null until set.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdatesDataModel {
    private static ArrayList<HashMap<String, String>> mData;

    public static ArrayList<HashMap<String, String>> getupdatesData() {

       return mData;
    }

    public static void setupdatesData(ArrayList<HashMap<String, String>> pData) {

        mData = pData;
    }


}
