/*
 * Holds the text, image and layout views of one list row, so each view is found once and then
 * reused.
 */
package com.nortetix.android.skopicapp.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyViewHolder {
    public TextView mTvUserName, mTvTimeFrame, mTvMessage, mTvFollow, mTvCount,mTvTagLocation;
    public ImageView mUserImage, mImgFollow;
    public View viewSeparator;
    public LinearLayout mLinerFollow;

}
