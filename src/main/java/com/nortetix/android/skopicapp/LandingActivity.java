/*
 * Decides at start-up whether to go straight to the splash screen or to show a looping slideshow
 * with sign-in, sign-up and video buttons. onCreate picks the branch from the landing-page flag in
 * TempSessionForLanding. In the slideshow branch it wires the views and calls animate at index 0,
 * and animate calls itself again from its animation listener to move to the next slide and wrap
 * around. onConfigurationChanged restarts that chain with the image set for the new orientation. A
 * ConnectivityReceiver is registered in onResume and unregistered in onPause, and
 * onNetworkConnectionChanged updates a coloured status banner and the shared
 * AllVariables.isNetworkConnected flag.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ConnectivityReceiver;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixApplication;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

public class LandingActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Created only in the slideshow branch of onCreate; onResume registers it and onPause
     * unregisters it, so those two calls must stay paired.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Status banner for network state, recoloured and shown or hidden by
     * onNetworkConnectionChanged.
     */
    private TextView isnetConnected;

    private ImageView slidingImage;
    private ImageView im_Icon;
    private TextView mTextHead;
    private TextView mTextTail;
    /**
     * One dot indicator for each slide index from 0 to 3; animate casts their backgrounds to
     * GradientDrawable, so the layout must give them shape backgrounds.
     */
    private TextView mSayIndicator;
    private TextView mAskIndicator;
    private TextView mUpdateIndicator;
    private TextView mTagIndicator;
    /**
     * Holds the landing-page flag; onCreate builds it lazily from the application context.
     */
    private TempSessionForLanding mTempSession;

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the receiver registered in onResume; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered, so this must mirror onResume.
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers for the connectivity broadcast each time the activity returns to the
        // foreground, matching the unregister in onPause.
        registerReceiver(connectivityReceiver, filter);

        // register connection status listener
        NortetixApplication.getInstance().setConnectivityListener(this);

    }

    /**
     * Callback will be triggered when there is change in network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Stored in the shared flag so the delayed hide below can tell whether the connection
        // dropped again in the meantime.
        AllVariables.isNetworkConnected = isConnected;
        if (isConnected) {
            isnetConnected.setBackgroundResource(R.color.ForestGreen);
            isnetConnected.setText(getString(R.string.internet_connected));
            // A Handler built with no arguments binds to the looper of the calling thread, and the
            // runnable runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checked after 2000 ms: if a disconnect arrived during that time, the red
                    // banner set by the else branch stays visible instead of being hidden.
                    if (AllVariables.isNetworkConnected)
                        isnetConnected.setVisibility(View.GONE);
                }
            }, 2000);
        } else {
            // Disconnected: the banner is shown in red and stays visible until a later connected
            // callback hides it.
            isnetConnected.setBackgroundResource(R.color.Red);
            isnetConnected.setVisibility(View.VISIBLE);
            isnetConnected.setText(getString(R.string.internet_disconnected));
        }
    }

    /*
     * If the landing page was already seen, launch the splash screen; otherwise
     * show the landing slides with sign in, sign up and video buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored cookie a new one is requested; the callback is empty, so the rest of
        // onCreate neither waits for the result nor uses it.
        if (new SessionManager(this).getSelectedCookie() == null) {

            AllVariables.volleynetworkCall.createCookie(this, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                }
            });
        }
        // The expiry alert is shown only when the slideshow is about to be shown, and the flag is
        // then cleared so the alert appears once; when the landing page was already seen, the flag
        // stays set.
        if (AllVariables.isExpired && !new TempSessionForLanding(getApplicationContext()).getLandingPage()) {
            Utils.alertUser(LandingActivity.this, getResources().getString(R.string.serviceissue) + " / Your session expired, Please try again later", null, getResources().getString(R.string.ok));
            AllVariables.isExpired = false;
        }

        if (mTempSession == null) {
            mTempSession = new TempSessionForLanding(getApplicationContext());
        }
        // Landing page already seen: the splash layout is set, SplashScreenActivity is started
        // with NEW_TASK and CLEAR_TASK so it replaces this task, and this activity finishes.
        if (mTempSession.getLandingPage()) {
            setContentView(R.layout.splashscreen);
            startActivity(new Intent(this, SplashScreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();

        } else {
            Utils.invalidateFacebookSession(this);
            // requestWindowFeature must be called before setContentView, or Android throws an
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.landing_activity_images);

            connectivityReceiver = new ConnectivityReceiver();

            slidingImage = findViewById(R.id.im_landingimages);
            im_Icon = findViewById(R.id.im_landing_icons);
            isnetConnected = findViewById(R.id.tv_internet);
            mTextHead = findViewById(R.id.tv_landingHeading);
            mTextTail = findViewById(R.id.tv_landingDescrip);
            mSayIndicator = findViewById(R.id.id_tv_sayIndicator);
            mAskIndicator = findViewById(R.id.id_tv_askIndicator);
            mUpdateIndicator = findViewById(R.id.id_tv_updateIndicator);
            mTagIndicator = findViewById(R.id.id_tv_TagIndicator);
            Button b_Signin = findViewById(R.id.b_Signin);
            Button b_Signup = findViewById(R.id.b_SignUp);
            ImageView b_Video = findViewById(R.id.b_Video);

            // The slideshow starts at index 0 with the background array that matches the current
            // orientation; both orientations share the icon, heading and description arrays.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                animate(slidingImage, Constants.LANDSCAPE_BACKGROUND_IMAGES, im_Icon, Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail, Constants.DESCRIPTION, 0);

            } else {
                animate(slidingImage, Constants.PORTRAIT_BACKGROUND_IMAGES, im_Icon, Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail, Constants.DESCRIPTION, 0);

            }
            b_Signin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    callSignInActivity();
                }
            });
            b_Signup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callSignupActivity();
                }
            });
            b_Video.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens the URL from the youtubeURL string resource in whichever app handles
                    // ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.youtubeURL))));

                }
            });
            if (Constants.IS_FIRST_TIME)
                Utils.checkIfUpdateAvailable(this);
            Utils.checkInstantNetworkConnection(isnetConnected);

        }


    }

    private void callSignInActivity() {
        // finish() removes this activity after the login screen starts, so Back from there does
        // not return to the slides; the CHECK extra is passed as false.
        startActivity(new Intent(LandingActivity.this, LoginActivity.class).putExtra("CHECK", false));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    private void callSignupActivity() {
        startActivity(new Intent(LandingActivity.this,
                SignupActivity.class));
        // overridePendingTransition must follow startActivity directly for the slide-up transition
        // to apply to this switch.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity handles a configuration change itself instead of being recreated;
        // the slideshow restarts at index 0 with the background array for the new orientation, and
        // any other orientation value leaves it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            animate(slidingImage, Constants.LANDSCAPE_BACKGROUND_IMAGES, im_Icon, Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail, Constants.DESCRIPTION, 0);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            animate(slidingImage, Constants.PORTRAIT_BACKGROUND_IMAGES, im_Icon, Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail, Constants.DESCRIPTION, 0);

        }

    }

    /**
     * Shows the slide at imageIndex, highlights its indicator and, once the
     * fade animation ends, moves on to the next slide (wrapping to the first).
     */
    private void animate(final ImageView backgroundView, final int[] backgroundImages, final ImageView iconView, final int[] iconImages, final TextView headingView, final String[] headings, final TextView descriptionView, final String[] descriptions, final int imageIndex) {

        GradientDrawable categoryButton;
        GradientDrawable noofupdatesButton;
        GradientDrawable noofvotesButton;
        GradientDrawable noofpostsButton;
        // Each indicator background is cast to GradientDrawable so its fill colour can be changed
        // in place.
        categoryButton = (GradientDrawable) mSayIndicator.getBackground();
        noofupdatesButton = (GradientDrawable) mAskIndicator.getBackground();
        noofvotesButton = (GradientDrawable) mUpdateIndicator.getBackground();
        noofpostsButton = (GradientDrawable) mTagIndicator.getBackground();

        // Indexes 0 to 3 each highlight one indicator in its own colour and grey out the other
        // three; any other index leaves the previous colours.
        if (imageIndex == 0) {
            categoryButton.setColor(ContextCompat.getColor(this, R.color.SayColor));
            noofupdatesButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofvotesButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofpostsButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
        } else if (imageIndex == 1) {
            categoryButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofupdatesButton.setColor(ContextCompat.getColor(this, R.color.AskColor));
            noofvotesButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofpostsButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
        } else if (imageIndex == 2) {
            categoryButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofupdatesButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofvotesButton.setColor(ContextCompat.getColor(this, R.color.UpdateColor));
            noofpostsButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
        } else if (imageIndex == 3) {
            categoryButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofupdatesButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofvotesButton.setColor(ContextCompat.getColor(this, R.color.bluegray));
            noofpostsButton.setColor(ContextCompat.getColor(this, R.color.TagColor));
        }
        // All four views are hidden and given the content for imageIndex before the animation is
        // attached; backgroundImages sets the slide count, so the other three arrays must be at
        // least as long or indexing throws.
        backgroundView.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        headingView.setVisibility(View.INVISIBLE);
        descriptionView.setVisibility(View.INVISIBLE);
        backgroundView.setImageResource(backgroundImages[imageIndex]);
        iconView.setImageResource(iconImages[imageIndex]);
        headingView.setText(headings[imageIndex]);
        descriptionView.setText(descriptions[imageIndex]);
        // Fades in from half to full opacity over the first 1000 ms, with the fill flags holding
        // its alpha before and after.
        Animation fadeIn = new AlphaAnimation(0.5f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);

        fadeIn.setFillBefore(true);
        fadeIn.setFillEnabled(true);
        fadeIn.setFillAfter(true);

        // The fade-out starts 3000 ms into the set and lasts 1000 ms, so each slide takes about
        // 4000 ms: 1 s fading in, 2 s steady and 1 s fading back to half opacity.
        Animation fadeOut = new AlphaAnimation(1.0f, 0.5f);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setStartOffset(3000);
        fadeOut.setDuration(1000);
        fadeIn.setDuration(1000);
        fadeOut.setFillBefore(false);
        fadeOut.setFillEnabled(false);
        fadeOut.setFillAfter(false);


        // Passing false lets each child keep its own interpolator instead of sharing one across
        // the set.
        final AnimationSet animationSet0 = new AnimationSet(false);
        animationSet0.addAnimation(fadeIn);
        animationSet0.addAnimation(fadeOut);

        final AnimationSet animationSet = animationSet0;
        animationSet.setRepeatCount(Animation.INFINITE);
        // The same set drives all four views, so they fade together and a single listener moves to
        // the next slide.
        backgroundView.setAnimation(animationSet);
        iconView.setAnimation(animationSet);
        headingView.setAnimation(animationSet);
        descriptionView.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                // Moves forward while more images remain and wraps to 0 otherwise; with four
                // images, index 3 gives 3 > 3 as false, so the next call uses 0.
                if (backgroundImages.length - 1 > imageIndex) {

                    animate(backgroundView, backgroundImages, iconView, iconImages, headingView, headings, descriptionView, descriptions, imageIndex + 1);
                } else {
                    animate(backgroundView, backgroundImages, iconView, iconImages, headingView, headings, descriptionView, descriptions, 0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

}
