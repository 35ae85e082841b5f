/*
 * Runs a looping welcome slideshow and signs in with credentials handed back by two bundled HTML
 * pages. animate shows one slide, recolors four indicator dots and calls itself from its end
 * listener to advance, wrapping to the first slide, while orientation picks the image set.
 * onResume loads both pages into WebViews whose bridge callbacks fill username and password and
 * count down a shared latch. The get-in button resets that latch, asks both pages for their values
 * and starts LoginProgress, which waits on the latch, fetches community JSON, posts the
 * credentials and opens TvMainActivity once the JSON arrives.
 */
package com.nortetix.android.tv;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.nortetix.android.activities.AsyncTask.UserTrackingForNortetix;
import com.nortetix.android.skopicapp.LoginActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.SignupActivity;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {

	private ImageView slidingImage;
	private ImageView im_Icon;
	private TextView mTextHead;
	private TextView mTextTail;

	private TextView mSayIndicator;
	private TextView mAskIndicator;
	private TextView mUpdateIndicator;
	private TextView mTagIndicator;

	/**
	 * Community data from the latest LoginProgress run. onPreExecute clears it, and onPostExecute
	 * opens the main screen only when it is non-null.
	 */
	private JSONObject json = null;
	private JSONObject mjsonSecuritycheck = null;
	/**
	 * username and password are written by the bridge callbacks on a WebView thread and read by
	 * LoginProgress after the latch opens. message holds the credentials form first and then the
	 * device-details form.
	 */
	private String username, password, message;
	/**
	 * Starts at count zero, so an await before getLoginDetails returns at once. getLoginDetails
	 * swaps in a fresh latch of two, one count per page callback, and volatile lets the background
	 * task see the new instance.
	 */
	private volatile CountDownLatch mLoginDetailsLatch = new CountDownLatch(0);
	private WebView myBrowser1;
	private WebView myBrowser;
	private DeviceDetail mDeviceDetails;

	@SuppressLint("AddJavascriptInterface")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.invalidateFacebookSession(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.landing_activity_imgaes_tv);
		slidingImage = (ImageView) findViewById(R.id.im_landingimages);
		im_Icon = (ImageView) findViewById(R.id.im_landing_icons);

		mTextHead = (TextView) findViewById(R.id.tv_landingHeading);
		mTextTail = (TextView) findViewById(R.id.tv_landingDescrip);

		mSayIndicator = (TextView) findViewById(R.id.id_tv_sayIndicator);
		mAskIndicator = (TextView) findViewById(R.id.id_tv_askIndicator);
		mUpdateIndicator = (TextView) findViewById(R.id.id_tv_updateIndicator);
		mTagIndicator = (TextView) findViewById(R.id.id_tv_TagIndicator);

		Button btn_Signin = (Button) findViewById(R.id.b_Signin);
		Button btn_SignUp = (Button) findViewById(R.id.b_SignUp);
		Button btn_getIn = (Button) findViewById(R.id.getInTv);

		// Only the get-in and video buttons are reachable here, because the sign-in and sign-up
		// buttons are hidden.
		btn_Signin.setVisibility(View.GONE);
		btn_SignUp.setVisibility(View.GONE);

		mDeviceDetails = new DeviceDetail(this);

		final Button btn_video = (Button) findViewById(R.id.b_Video);

		// The slideshow starts at slide 0. Icons, headings and descriptions are shared by both
		// image sets, so each must have at least as many entries as the image array in use.
		if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

			animate(slidingImage, Constants.LANDSCAPE_BACKGROUND_IMAGES, im_Icon,
					Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail,
					Constants.DESCRIPTION,0,true);
		} else {
			animate(slidingImage, Constants.PORTRAIT_BACKGROUND_IMAGES, im_Icon,
					Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail,
					Constants.DESCRIPTION,0,true);
		}

		btn_Signin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class).putExtra("CHECK", false));
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				finish();
			}
		});
		btn_SignUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, SignupActivity.class));
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				finish();
			}
		});
		btn_getIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getValues();
				
			}
		});
		btn_video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the video URL from resources with a generic view intent. When no app can
				// handle it, the exception is caught and a short toast is shown instead.
				try {
        			startActivity(new Intent(Intent.ACTION_VIEW, 
        		             Uri.parse(getResources().getString(R.string.youtubeURL))));
        			
        		}catch(ActivityNotFoundException ex){
        			Toast.makeText(SplashActivity.this, "Youtube App is Not installed.", Toast.LENGTH_SHORT).show();
        		}
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
		super.onResume();
		
		loadHtmlPagePassword();
		loadHtmlPageLogin();
	
	}


	/**
	 * Hides the views, fills them from the four arrays at imageIndex, and gives them one
	 * AnimationSet. The set fades from half to full alpha over 1000 ms, then back to half from
	 * 3000 ms to 4000 ms, so a slide lasts about four seconds. With shareInterpolator false, each
	 * fade keeps its own accelerate or decelerate curve.
	 */
	private void animate(final ImageView imageView, final int[] images, final ImageView iconView, final int[] icons,
			final TextView headView, final String[] headings, final TextView tailView, final String[] descriptions,
			final int imageIndex, final boolean forever) {

		final GradientDrawable mSayColor = (GradientDrawable) mSayIndicator.getBackground();
		final GradientDrawable mAskColor = (GradientDrawable) mAskIndicator.getBackground();
		final GradientDrawable mUpdateColor = (GradientDrawable) mUpdateIndicator.getBackground();
		final GradientDrawable mTagColor = (GradientDrawable) mTagIndicator.getBackground();
		// Only indices 0 to 3 have a dot. The current dot takes its own color and the other three
		// turn bluegray; an index past 3 leaves the dots unchanged.
		if (imageIndex == 0) {
			mSayColor.setColor(ContextCompat.getColor(this, R.color.SayColor));
			mAskColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mUpdateColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mTagColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
		} else if (imageIndex == 1) {
			mSayColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mAskColor.setColor(ContextCompat.getColor(this, R.color.AskColor));
			mUpdateColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mTagColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
		} else if (imageIndex == 2) {
			mSayColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mAskColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mUpdateColor.setColor(ContextCompat.getColor(this, R.color.UpdateColor));
			mTagColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
		} else if (imageIndex == 3) {
			mSayColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mAskColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mUpdateColor.setColor(ContextCompat.getColor(this, R.color.bluegray));
			mTagColor.setColor(ContextCompat.getColor(this, R.color.TagColor));
		}
		imageView.setVisibility(View.INVISIBLE);
		iconView.setVisibility(View.INVISIBLE);

		headView.setVisibility(View.INVISIBLE);
		tailView.setVisibility(View.INVISIBLE);
		imageView.setImageResource(images[imageIndex]);
		iconView.setImageResource(icons[imageIndex]);
		headView.setText(headings[imageIndex]);
		tailView.setText(descriptions[imageIndex]);

		Animation fadeIn = new AlphaAnimation((float) 0.5, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);
		fadeIn.setFillBefore(true);
		fadeIn.setFillEnabled(true);
		fadeIn.setFillAfter(true); // Needed to keep the result of the animation

		Animation fadeOut = new AlphaAnimation(1, (float) 0.5);
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setStartOffset(3000);
		fadeOut.setDuration(1000);
		fadeIn.setDuration(1000);

		fadeOut.setFillBefore(false);
		fadeOut.setFillEnabled(false);
		fadeOut.setFillAfter(false);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(Animation.INFINITE);
		imageView.setAnimation(animation);

		iconView.setAnimation(animation);
		headView.setAnimation(animation);

		tailView.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				// Moves to the next index while one remains, otherwise wraps to 0. With four
				// images the order is 0, 1, 2, 3, 0, and each step builds new animations and a new
				// listener.
				if ((images.length - 1) > imageIndex) {
					animate(imageView, images, iconView, icons, headView, headings, tailView, descriptions,
							imageIndex + 1,forever);
				} else {

					animate(imageView, images, iconView, icons, headView, headings, tailView, descriptions, 0,forever);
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


	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){

		// A rotation restarts the slideshow at slide 0 with the matching image set. Any other
		// orientation value leaves the running slideshow alone.
		super.onConfigurationChanged(newConfig);
		switch(newConfig.orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
			animate(slidingImage, Constants.LANDSCAPE_BACKGROUND_IMAGES, im_Icon,
					Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail,
					Constants.DESCRIPTION,0,true);
			break;
			case Configuration.ORIENTATION_PORTRAIT:
			animate(slidingImage, Constants.PORTRAIT_BACKGROUND_IMAGES, im_Icon,
					Constants.FOREGROUND_ICONS, mTextHead, Constants.HEADINGS, mTextTail,
					Constants.DESCRIPTION,0,true);
			break;
		}
	}

	private void getValues() {

		// The result is stored in the shared AllVariables flag before it is acted on. When
		// offline, the lost-internet message is shown and no task starts.
		if (isNetworkConnected()) {
			AllVariables.isNetworkConnected = true;
			// This must run before the task, so the task awaits the new two-count latch rather
			// than the initial zero-count one.
			getLoginDetails();
			new LoginProgress().execute();
		} else {
			AllVariables.isNetworkConnected = false;
			Utils.noInternetConnection(SplashActivity.this, getResources().getString(R.string.lostinternet));
		}
	}

	public boolean isNetworkConnected() {
		final ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		return (activeNetwork != null);
	}
	private void getLoginDetails() {

		// Each page's callFromActivity is given a string resource and answers through its own
		// AndroidFunction.showToast. The password page fills password and the user page fills
		// username. The strings must not contain a double quote, or the JavaScript call breaks.
		// LoginProgress waits for both pages to hand the credentials back.
		mLoginDetailsLatch = new CountDownLatch(2);
		// Both WebViews are assigned in onResume, so this depends on the activity having resumed.
		// The pages may answer in either order, since the latch only counts.
		myBrowser.loadUrl("javascript:callFromActivity(\"" + getResources().getString(R.string.password_tv) + "\")");
		myBrowser1.loadUrl("javascript:callFromActivity(\"" +  getResources().getString(R.string.user_name_tv) + "\")");

	}

	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	private void loadHtmlPageLogin() {
		myBrowser1 = (WebView) findViewById(R.id.mybrowser1);
		MyJavaScriptInterface1 mjsi = new MyJavaScriptInterface1(this);
		// The bridge is added before loadUrl so the page's script can reach it as AndroidFunction.
		// The other WebView uses the same name with a different class, which is how each callback
		// fills its own field.
		myBrowser1.addJavascriptInterface(mjsi, "AndroidFunction");
		myBrowser1.getSettings().setJavaScriptEnabled(true);
		myBrowser1.loadUrl("file:///android_asset/mypageuser.html");
	}
	@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
	private void loadHtmlPagePassword() {
		myBrowser = (WebView) findViewById(R.id.mybrowser);
		MyJavaScriptInterface mjsi = new MyJavaScriptInterface(this);
		myBrowser.addJavascriptInterface(mjsi, "AndroidFunction");
		myBrowser.getSettings().setJavaScriptEnabled(true);
		myBrowser.loadUrl("file:///android_asset/mypage.html");
	}

	/**
	 * Bridge for the password page, whose constructor ignores its context. showToast shows
	 * nothing: it stores the value as password and counts the latch down once.
	 */
	public class MyJavaScriptInterface {

		MyJavaScriptInterface(Context mContext) {

		}

		/**
		 * Called from page script on a WebView thread, not the UI thread. The count-down is what
		 * hands password over to LoginProgress.
		 */
		@JavascriptInterface
		public void showToast(String toast) {
			password = (toast);
			mLoginDetailsLatch.countDown();

		}
	}
	/**
	 * Same as MyJavaScriptInterface, except that the value goes to username.
	 */
	public class MyJavaScriptInterface1 {

		MyJavaScriptInterface1(Context mContext) {

		}

		@JavascriptInterface
		public void showToast(String toast) {
			username = (toast);
			mLoginDetailsLatch.countDown();

		}
	}
	/**
	 * The returned list stays empty, or is null when no community JSON came back. onPostExecute
	 * decides by the json field instead.
	 */
	public class LoginProgress extends AsyncTask<String, Void, ArrayList<String>> {

		ArrayList<String> results = new ArrayList<String>();

		@Override
		protected ArrayList<String> doInBackground(String... params) {

			try {

				mLoginDetailsLatch.await();
				// A null result skips the credential post. Otherwise the text is kept in
				// AllVariables.CommunityJsonData for later screens.
				json = AllVariables.jParser.getJSONFromURL(false, getResources().getString(R.string.mainurl) + "/jsonindex/main.html", SplashActivity.this);
				if (json != null) {
					AllVariables.CommunityJsonData = json.toString();

					// A plus sign would be read as a space in the form body, so it is sent as %2b;
					// for example, a+b is posted as j_username=a%2bb.
					username = username.replace("+", "%2b");
					message = "j_password=" + password + "&j_username=" + username;
					mjsonSecuritycheck = AllVariables.jParser.post(getResources().getString(R.string.mainurl) + "/jsonindex/securityCheck.html", SplashActivity.this, message);
					Log.i("tvf",""+(mjsonSecuritycheck));
					if(mjsonSecuritycheck!=null){
						// Device details are posted only when the status equals AUTHORIZED,
						// compared without case.
						if (mjsonSecuritycheck.has(JsonKeys.STATUS) && mjsonSecuritycheck.getString("status").equalsIgnoreCase("AUTHORIZED")) {
							postUserDetails();

						}
					}

				} else {
					results=null;
				}
			} catch (Exception e) {

			}
			return results;

		}

		protected void onPostExecute(ArrayList<String> results) {
			super.onPostExecute(results);
			// Opening the main screen depends only on the community JSON having arrived, and the
			// security-check result is not consulted here.
			if(json!=null){
				startActivity(new Intent(SplashActivity.this,TvMainActivity.class));
			}
			AllVariables.mProgress.stopProgressDialogue();

		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing json before the run means a result left over from an earlier attempt cannot
			// open the main screen.
			AllVariables.isClickable = false;
			json = null;
			Utils.delayProgressDialog(json, SplashActivity.this);
		}
	}
	/**
	 * Builds a form with empty location fields, a fixed OS type and device code name, and versions
	 * from DeviceDetail and the Version string, then posts it through UserTrackingForNortetix. It
	 * overwrites message.
	 */
	private void postUserDetails() {

		 message = "location=" + "" + "&latitude=" + "" + "&longitude=" + "" + "&OSType=" + "Android" + "&OSVersion=" + mDeviceDetails.myVersion + "&deviceManufacturer="
					+ mDeviceDetails.deviceManufacturer + "&deviceCodeName=" + "Android TV" + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion + "&nortetixAppVersion=" + getResources().getString(R.string.Version) + "&sourceDomain=Hearthly";
		 UserTrackingForNortetix mPostUserTracking = new UserTrackingForNortetix(SplashActivity.this, message);
		 mPostUserTracking.execute();


	}
}
