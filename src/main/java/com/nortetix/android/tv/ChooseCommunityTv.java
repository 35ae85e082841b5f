/*
 * An activity whose only work on creation is to show the choose_community_tv layout; it keeps no
 * state of its own.
 */
package com.nortetix.android.tv;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortetix.android.skopicapp.R;

public class ChooseCommunityTv extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_community_tv);
    }
}
