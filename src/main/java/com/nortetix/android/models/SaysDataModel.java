/*
 * Holds one process-wide list of says rows, each a map of string keys to string values; it is null
 * until set.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class SaysDataModel {
    private static ArrayList<HashMap<String, String>> mData;

    public static ArrayList<HashMap<String, String>> getSaysData() {

        return mData;
    }

    public static void setSaysData( ArrayList<HashMap<String, String>> pData ) {

        mData = pData;
    }

}
