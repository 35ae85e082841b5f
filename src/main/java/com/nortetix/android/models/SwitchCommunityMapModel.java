/*
 * Shares the current community's status, the other communities' statuses and a marker position
 * across screens in static fields; clearAllModelData resets only the two status values to null.
 */
package com.nortetix.android.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class SwitchCommunityMapModel {

    /**
     * Public and mutable, so any code can write it directly; clearAllModelData leaves it
     * untouched.
     */
    public static String SELECTED_COUNTRY;
    private static String currenCurrentCommunityStatus;
    private static ArrayList<String> otherCommunitiesStatusList;
    private static ArrayList<LatLng> currentCommunityLatsLangs;
    private static LatLng currentMarkerPoint;

    public static void clearAllModelData() {
        setCurrenCurrentCommunityStatus(null);
        setOtherCommunitiesStatusList(null);
    }

    public static String getCurrenCurrentCommunityStatus() {
        return currenCurrentCommunityStatus;
    }

    public static LatLng getCurrentMarkerPoint(LatLng markerPoint) {
        return currentMarkerPoint;
    }

    public static ArrayList<String> getOtherCommunitiesStatusList() {
        return otherCommunitiesStatusList;
    }

    public static void setCurrenCurrentCommunityStatus(String status) {
        currenCurrentCommunityStatus = status;
    }

    /**
     * The stored point survives clearAllModelData and stays until it is replaced here.
     */
    public static void setCurrentMarkerPoint(LatLng pMarkerPoint) {
        currentMarkerPoint = pMarkerPoint;
    }

    public static void setOtherCommunitiesStatusList(ArrayList<String> status) {
        otherCommunitiesStatusList = status;
    }
}
