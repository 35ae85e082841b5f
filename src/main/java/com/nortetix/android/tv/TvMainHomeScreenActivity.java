/*
 * Hosts MainHomeFragment in the same layout as TvMainActivity, copying the id, Name, logo and
 * CommunityDescrip extras into its arguments.
 */
package com.nortetix.android.tv;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.skopicapp.R;

public class TvMainHomeScreenActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainactivity_layout_tv);

        // With no extras, no fragment is added and the screen stays empty. A single missing extra
        // is passed on as null by getString.
        if(getIntent().getExtras()!=null){
            Fragment fragment = new MainHomeFragment();
            Bundle args = new Bundle();
            args.putString("id",getIntent().getExtras().getString("id"));
           args.putString("Name",getIntent().getExtras().getString("Name"));
            args.putString("logo",getIntent().getExtras().getString("logo"));
           args.putString("CommunityDescrip",getIntent().getExtras().getString("CommunityDescrip"));
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, fragment);
        transaction.commit();
        }


    }
}
