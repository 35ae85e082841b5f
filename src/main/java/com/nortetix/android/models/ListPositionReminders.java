/*
 * Remembers one int position in a static field, 0 until setPosition is first called.
 */
package com.nortetix.android.models;

public class ListPositionReminders {

    private static int mLastSelectedPosition;

    public static int getPosition(){
        return mLastSelectedPosition;

    }

    public static void setPosition(int position){
        mLastSelectedPosition = position;

    }
}
