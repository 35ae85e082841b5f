/*
 * Shows the watch home screen: a community background image, a header icon and five buttons (asks,
 * says, updates, hashtags, notifications), or a sign-in prompt when the session holds no community
 * URL. Views exist only after the WatchViewStub inflates its round or square layout. Every view
 * lookup, the first show-or-hide choice and all click wiring therefore happen in the inflate
 * callback, and any helper that touches views must run after it. A broadcast receiver, registered
 * in onResume and unregistered in onPause, switches the screen between the sign-in text, a loading
 * state and the full content as login broadcasts arrive. A Wearable GoogleApiClient is connected
 * in onStart and disconnected in onStop, and its callbacks do nothing.
 */
package com.nortetix.android.skopicapp.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.utils.Constants;
import com.nortetix.android.skopicapp.utils.SessionManager;

public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private ImageView mImHeaderIcon, mNotifications, mImAsks, mImSays, mImUpdates, mImHashTags, mCommunityBackground;
    private LinearLayout mCoreContentLayout;
    private ProgressBar mProgressBar;
    private TextView mLoginText;
    private String TAG = "MainActivity";
    private SessionManager mSession;
    private BroadcastReceiver mReceiver;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Holds the community URL read from the session in onPause, so onResume can compare it with
     * the current value.
     */
    private String mTempUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        setContentView(R.layout.activity_main);
        // Building the client opens no connection; that waits for onStart, which keeps connect and
        // disconnect paired with the visible lifetime.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addApiIfAvailable(Wearable.API)
                .addOnConnectionFailedListener(this)
                .build();
        mSession = new SessionManager(this);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mImHeaderIcon = findViewById(R.id.id_im_header);
                mImAsks = findViewById(R.id.id_imAsks);
                mImSays = findViewById(R.id.id_imSays);
                mImUpdates = findViewById(R.id.id_imUpdates);
                mImHashTags = findViewById(R.id.id_imTags);
                mNotifications = findViewById(R.id.id_imNotifications);
                mCommunityBackground = findViewById(R.id.id_CommunityImage);
                mCoreContentLayout = findViewById(R.id.id_coreContent);
                mLoginText = findViewById(R.id.id_tv_loginTxt);
                mProgressBar = findViewById(R.id.id_prgrs);
                // A null community URL is treated as signed out, so the sign-in text and black
                // background show instead of the content.
                if (mSession.getCommunityUrl() == null) {
                    hideItems();
                } else {
                    showItems();
                }

                // If either community flag is set, the four list buttons are enabled; if both are
                // clear, they are disabled. mNotifications is not touched here, so it keeps its
                // layout state.
                if (Constants.COMMUNITY_MODE_VIEW || Constants.COMMUNITY_VIEW) {

                    if (!Constants.COMMUNITY_MODE_VIEW) {
                        mImAsks.setEnabled(true);
                        mImSays.setEnabled(true);
                        mImHashTags.setEnabled(true);
                        mImUpdates.setEnabled(true);

                    } else {

                        mImAsks.setEnabled(true);
                        mImSays.setEnabled(true);
                        mImHashTags.setEnabled(true);
                        mImUpdates.setEnabled(true);
                    }
                } else {
                    mImAsks.setEnabled(false);
                    mImSays.setEnabled(false);
                    mImHashTags.setEnabled(false);
                    mImUpdates.setEnabled(false);

                }
                // Each listener reads the flags again at click time. With either flag set, it
                // opens ListActivity with Constants.FROM naming its section; with both clear, it
                // shows the private-community toast. The four list buttons are disabled in that
                // case, so the toast is reached mainly through mNotifications.
                mImAsks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.COMMUNITY_MODE_VIEW || Constants.COMMUNITY_VIEW) {
                            if (!Constants.COMMUNITY_MODE_VIEW) {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.ASKS);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.ASKS);
                                startActivity(intent);
                            }
                        } else {
                            printToast();
                        }

                    }
                });
                mImSays.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.COMMUNITY_MODE_VIEW || Constants.COMMUNITY_VIEW) {
                            if (!Constants.COMMUNITY_MODE_VIEW) {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.SAYS);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.SAYS);
                                startActivity(intent);
                            }
                        } else {
                            printToast();
                        }
                    }
                });
                mImUpdates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.COMMUNITY_MODE_VIEW || Constants.COMMUNITY_VIEW) {
                            if (!Constants.COMMUNITY_MODE_VIEW) {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.UPDATES);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.UPDATES);
                                startActivity(intent);
                            }
                        } else {
                            printToast();
                        }
                    }
                });
                mImHashTags.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.COMMUNITY_MODE_VIEW || Constants.COMMUNITY_VIEW) {
                            if (!Constants.COMMUNITY_MODE_VIEW) {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.HTAG);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.HTAG);
                                startActivity(intent);
                            }
                        } else {
                            printToast();
                        }
                    }
                });
                mNotifications.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Constants.COMMUNITY_MODE_VIEW || Constants.COMMUNITY_VIEW) {

                            if (!Constants.COMMUNITY_MODE_VIEW) {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.NOTIFICATIONS);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                                intent.putExtra(Constants.FROM, Constants.NOTIFICATIONS);
                                startActivity(intent);
                            }
                        } else {
                            printToast();
                        }
                    }
                });
            }
        });
        // Extra "1" signals a logout, extra "0" a login in progress; anything else means the login finished
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Views are null until the stub inflates; the inflate callback then applies the
                // session state.
                if (intent != null && intent.getExtras() != null && mCoreContentLayout != null) {
                    Log.i(TAG, "onReceive: " + intent);
                    // The branches are checked in order, so a bundle holding both "1" and "0" as
                    // true is handled as a logout. The logout branch sets the sign-in text itself
                    // and then hides the content.
                    if (intent.getExtras().containsKey("1") && intent.getExtras().getBoolean("1")) {
                        mLoginText.setText(getResources().getString(R.string.show_sign_in));
                        Constants.isLoggedOut = true;
                        hideItems();
                    } else if (intent.getExtras().containsKey("0") && intent.getExtras().getBoolean("0")) {
                        Log.i(TAG, "onReceive: loggedIn");
                        // Only the spinner and the text change here; the content keeps whatever
                        // visibility it already had until a completion broadcast arrives.
                        mProgressBar.setVisibility(View.VISIBLE);
                        mLoginText.setText("Loading...");
                    } else {
                        // Any other bundle counts as a finished login, including keys that are
                        // present but false. For example, extras {"1": false} skip both branches
                        // and show the content.
                        mProgressBar.setVisibility(View.GONE);
                        mLoginText.setVisibility(View.GONE);
                        Constants.isLoggedOut = false;
                        showItems();
                    }

                }
            }
        };


    }

    private void printToast() {
        Toast.makeText(this, "This is a Private Community", Toast.LENGTH_SHORT).show();
    }

    /**
     * The null check turns this into a no-op before inflation, because onResume or the receiver
     * can call it before the views are looked up.
     */
    private void hideItems() {
        if (mCoreContentLayout != null) {
            mCoreContentLayout.setVisibility(View.GONE);
            ((View) mNotifications.getParent()).setVisibility(View.GONE);
            mImHeaderIcon.setVisibility(View.GONE);
            mImHeaderIcon.setVisibility(View.INVISIBLE);
            mLoginText.setText(getResources().getString(R.string.show_sign_in));
            mLoginText.setVisibility(View.VISIBLE);
            // A black background covers any community image that was loaded earlier.
            mCommunityBackground.setBackgroundColor(Color.BLACK);
            Constants.isLoggedOut = false;

        }

    }

    /**
     * There is no null guard, so callers must run after inflation. The inflate callback does, and
     * the receiver checks mCoreContentLayout before it gets here.
     */
    private void showItems() {
        mLoginText.setVisibility(View.INVISIBLE);
        mImHeaderIcon.setVisibility(View.VISIBLE);
        mCoreContentLayout.setVisibility(View.VISIBLE);
        ((View) mNotifications.getParent()).setVisibility(View.VISIBLE);
        mCommunityBackground.setBackgroundColor(Color.TRANSPARENT);

        // The background image is reloaded every time the content is shown, so a changed community
        // URL is picked up.
        loadCImage();
    }

    /**
     * The image address is the session's image server URL with the community path appended. If
     * loading fails, Glide shows the commimage drawable in its place.
     */
    private void loadCImage() {
        String communityUrl = mSession.getCommunityUrl();
        Glide.with(this)
                .load(mSession.getImageServerURL() + communityUrl)
                .apply(new RequestOptions()
                        .error(R.drawable.commimage))
                .into(mCommunityBackground);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTempUrl != null && mTempUrl.equalsIgnoreCase(mSession.getCommunityUrl())) {

        }
        // The receiver listens only while the screen is in the foreground, so broadcasts sent
        // while paused are not seen here.
        registerReceiver(mReceiver, new IntentFilter("com.nortetix.comX"));
        // isLoggedOut is a shared static flag; if it was set while this screen was away, it is
        // cleared and the sign-in prompt is shown on return.
        if (Constants.isLoggedOut) {
            Constants.isLoggedOut = false;
            hideItems();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that exception is caught and ignored here.
        try {
            mTempUrl = mSession.getCommunityUrl();
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }

        } catch (IllegalArgumentException ex) {

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with connect in onStart, so the client is connected only while the activity
        // is started.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


}
