/*
 * Hosts MainFragment as the TV main screen and asks the server to sign out when back is pressed.
 */
package com.nortetix.android.tv;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.VolleyCallback;

public class TvMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mainactivity_layout_tv);

        MainFragment fragment = new MainFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_layout, fragment);
        transaction.commit();

    }

    /**
     * Normal back handling runs first. Then a GET to /jsonindex/signOut.html goes through the
     * shared Volley helper with an empty callback, so nothing uses or waits on the response.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AllVariables.volleynetworkCall.getVolleyResponse(
                this, Request.Method.GET,
                "/jsonindex/signOut.html", null,
                new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                    }
                }
        );

    }
}
