/*
 * Shares one list of top says rows, each mapping string keys to string values, across the process
 * through a static field that starts null.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class TopSaysDataModel {

    private static  ArrayList<HashMap<String, String>> mListTopsays;


    public static ArrayList<HashMap<String, String>> getTopSaysData() {
        return mListTopsays;
    }

    public static void setTopSaysData(ArrayList<HashMap<String, String>> pTopSaysData) {
        mListTopsays = pTopSaysData;
    }
}
