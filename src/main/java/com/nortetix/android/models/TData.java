/*
 * Keeps one ListView reference in a public static field, readable directly or through getLisView.
 */
package com.nortetix.android.models;

import android.widget.ListView;

public class TData {

    public static ListView mListView;

    public static ListView getLisView() {
        return mListView;
    }

    public static void setLisView(ListView pListView) {
        mListView = pListView;
    }


}
