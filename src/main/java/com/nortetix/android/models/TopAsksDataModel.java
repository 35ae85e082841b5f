/*
 * Shares one list of top asks rows, each a string-to-string map, through a static field that is
 * null until set.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class TopAsksDataModel {
    private static ArrayList<HashMap<String, String>> topAsksData;



    public static ArrayList<HashMap<String, String>> getTopAsksData(){


        return topAsksData;
    }
    public static void setTopAsksData(ArrayList<HashMap<String, String>> pData){


        topAsksData = pData;
    }
}
