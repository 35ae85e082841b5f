/*
 * Shows the signed-in user's profile and lets the user change it. When the view is created, the
 * fragment binds its widgets, uploads any picture passed in its arguments, starts two Volley
 * requests (profile data and geo/qualification lists) and routes every click through onClick. The
 * profile response fills the text views and also fills `map`, which is passed as the "data"
 * argument to one of three edit screens, chosen by the tapped row. Tapping the picture first
 * checks the camera and storage permissions, then opens a dialog for gallery, camera or remove.
 * Gallery and camera images go to UploadTimeLinePhotosWithCam; its edited bitmap comes back under
 * request code 103, is scaled to a width of 512 and is uploaded. The scroll position is saved in
 * onPause and restored in onResume.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InflateParams covers the custom snackbar layout, which is inflated with a null parent before it
 * is added to the snackbar.
 */
@SuppressLint({"InflateParams", "ResourceType"})
public class ProfileActivity extends Fragment implements
		View.OnClickListener {
	///////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////
	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
	// Request code for the gallery pick; the camera uses 101 and the photo editor's result uses
	// the literal 103, and onActivityResult tells the three apart by these codes.
	private final int IMAGE_ACTIVITY_REQUEST_CODE = 100;
	// Request code matched in onRequestPermissionsResult; results with any other code are ignored
	// there.
	private final int REQUEST_CAMERA_GALLERY_PERMISSION = 2;

	////////////////////////////////////////////////////
	// Widgets and variables
	/////////////////////////////////////////////////
	private View mView_;
	// Its scroll offsets are copied into mXScrollPos/mYScrollPos on pause and reapplied on resume.
	private ScrollView mScrollview;
	private ImageView profileImg;
	private TextView emailIdTxt, firstNameTxt, publicProfileTxt, phoneNumTxt,
			countryTxt, zipTxt, stateTxt, cityTxt, addressTxt, genderTxt,
			interestTxt, qualificationTxt, occupationTxt, dobTxt,
			displayNameTxt, mProfPicHint;
	private ImageView backArrow;
	// mLayout holds the user data and stays invisible until the profile response arrives;
	// mProfileLayout is the anchor view for the permission snackbars.
	private LinearLayout mLayout,mProfileLayout;
	// These buttons belong to the dialog built in selectProfileImage and are looked up again each
	// time it opens; imageModifications attaches their listeners.
	private Button mUploadFromLib, mUploadFromCam, mRemove;
	private RelativeLayout mLayoutEmail;
	private RelativeLayout mLayoutName;
	private RelativeLayout mLayoutDisplayName;
	private RelativeLayout mLayoutPublicProfile;
	private RelativeLayout mLayoutPhone;
	private RelativeLayout mLayoutCountry;
	private RelativeLayout mLayoutAddress;
	private RelativeLayout mLayoutCity;
	private RelativeLayout mLayoutState;
	private RelativeLayout mLayoutGender;
	private RelativeLayout mLayoutInterest;
	private RelativeLayout mLayoutQualification;
	private RelativeLayout mLayoutOccupation;
	private RelativeLayout mLayoutDateOfBirth;
	private RelativeLayout mLayoutZipCode;
	// Progress bar handed to both upload calls and shown while the edited picture uploads.
	private ProgressBar mPicProgress;
	// Host activity, set in onAttach and set back to null in onDetach, so code that runs after
	// detaching must check it for null.
	private FragmentActivity mActivity;
	// True while the current picture is one of the default gifs; it is passed to
	// imageModifications as ifDefaultImage, so no remove listener is attached.
	private boolean isRemovePic;
	// Absolute path of the temporary file the camera writes into, set by createImageFile and read
	// when the capture result returns.
	private String mCurrPath;
	// Both offsets start at 0, so the first resume scrolls to the top.
	private int mXScrollPos = 0;
	private int mYScrollPos = 0;
	// All three permissions are required together before the picture dialog opens.
	private String[] CAMERA_GALLERY_PERMISSION = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	// Supplies the image server URL prefix and holds the stored profile picture that is cleared on
	// removal.
	private SessionManager mSessionManager;
	// Profile field values keyed by their JSON names; it is null until the first profile response
	// and is handed to the edit screens.
	private HashMap<String, String> map;

	//////////////////////////////////////////////////////////////////////
	// Lifecycle methods
	///////////////////////////////////////////////////////////////////////
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView_ must be set before inItUi, because every widget lookup goes through it.
		mView_ = inflater.inflate(R.layout.profile, container, false);
		mSessionManager= new SessionManager(getActivity());
		// Keeping the instance across configuration changes keeps fields such as map, mCurrPath
		// and the scroll offsets.
		setRetainInstance(true);
		// checkData runs before getData, so a picture passed in the arguments is uploaded before
		// the profile is fetched.
		inItUi();
		checkData();
		getData();
		// clickListeners also hides mLayout; the profile callback makes it visible again once data
		// arrives.
		clickListeners();
		return mView_;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FragmentActivity) {
			// Only a FragmentActivity is kept, because the fragment manager, permission checks and
			// dialogs need it.
			mActivity = (FragmentActivity) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that late network callbacks see null instead of a detached activity.
		mActivity = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);

		// The map is prefilled with GRANTED because checkCameraGalleryPermission requests only the
		// missing permissions. For example, if only CAMERA was requested, the two storage entries
		// stay GRANTED and the camera result alone decides.
		final Map<String, Integer> perms = new HashMap<String, Integer>();
		// Initial
		perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
		perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
		perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
		if (requestCode == REQUEST_CAMERA_GALLERY_PERMISSION) {
			// An empty result array, as when the request is interrupted, leaves everything
			// unchanged.
			if (grantResults.length > 0) {
				for (int i = 0; i < permissions.length; i++) {
					// Overwrites the prefilled entries with the real results, pairing each
					// permission with its result by index.
					perms.put(permissions[i], grantResults[i]);
				}
				if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED	// Camera permission granted
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED // Storage permission granted
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					selectProfileImage();	// Allow user to open gallery or camera
				}else{
					Snackbar snackbar;
					Snackbar.SnackbarLayout snackBarLayout;
					View snackBarView;

					// Checking if no rationale should be shown for any of the permissions
					if(!mActivity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
							&& !mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
							&& !mActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						// No rationale for any of the three usually means the user chose not to be
						// asked again, so this snackbar offers a button that opens the app's
						// settings. The snackbar's own text is empty because the custom layout
						// supplies the message.
						snackbar = Snackbar.make(mProfileLayout, "", Snackbar.LENGTH_LONG);
						// Get the Snackbar's layout view
						snackBarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

						// Inflate the custom layout
						snackBarView = ((LayoutInflater)mActivity.getSystemService
								(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_snackbar, null);
						TextView mText = (TextView) snackBarView.findViewById(R.id.tv_text);
						Button mBtn = (Button) snackBarView.findViewById(R.id.btn_ok);

						// Set the text and button of the snack bar
						mText.setText(getString(R.string.storage_permission_settings));
						mBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//Take him to setting to allow permission
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								// The "package" scheme with this app's package name makes the
								// settings intent open this app's detail page.
								Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
							}
						});

					}else{
						// User denied to allow permission
						snackbar = Snackbar.make(mProfileLayout, "", Snackbar.LENGTH_LONG);

						// Get the Snackbar's layout view
						snackBarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

						// Inflate the custom layout
						snackBarView = ((LayoutInflater)mActivity.getSystemService
								(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_snackbar, null);
						TextView mText = (TextView) snackBarView.findViewById(R.id.tv_text);
						Button mBtn = (Button) snackBarView.findViewById(R.id.btn_ok);
						// In the rationale case the snackbar only carries a message, so the
						// settings button is hidden.
						mBtn.setVisibility(View.GONE);

						// Set the text of the snack bar
						mText.setText(getString(R.string.camera_permission));
						// The minimum height is in pixels, since TextView.setMinHeight takes
						// pixels.
						mText.setMinHeight(250);
					}
					// This styling applies to both branches; the custom view is inserted at index
					// 0 of the snackbar layout before it is shown.
					snackBarLayout.setBackgroundColor(Color.WHITE);
					// Insert the custom layout into the snack bar container
					snackBarLayout.addView(snackBarView, 0);
					// Display the snack bar
					snackbar.show();
				}
			}
		}
	}

	/**
	 * Uploads the profile picture passed in the arguments, if any.
	 * Without arguments the widgets are initialized instead.
	 */
	private void checkData() {
		try {
			// With no arguments, getArguments() is null, and with no "DATA" key check is null;
			// both throw a NullPointerException that the catch below handles.
			String check=getArguments().getString("DATA");
			// Any value containing "YES" triggers the upload of the bytes stored under "DATA1",
			// and only when the network flag is set.
			if(check.contains("YES")){
				// check if internet is active
				if(AllVariables.isNetworkConnected) {
					// Upload profile picture via volley
					AllVariables.volleynetworkCall.upLoadImageToServer(getActivity(),
							getArguments().getByteArray("DATA1"), mPicProgress,
							"NortetixImage.png&userId="
									+ AllVariables.mUserImageID, "NortetixImage",
							new VolleyCallback() {
								@Override
								public void onSuccessResponse(String result) {
									// Do nothing
								}
							});

					// Show the PHOTO hint on the profile pic
					showProfPicHint(false);
				}
				// Clearing the arguments stops a retained instance from uploading the same picture
				// again when its view is recreated.
				getArguments().clear();
			}
		}catch (NullPointerException ne){
			// Without arguments no upload happens, and the widget lookups are repeated.
			inItUi();
		}
	}

	/**
	 * Click listeners to handle all click events
	 */
	private void clickListeners() {
		// Every listener is this fragment, so onClick dispatches on the view id.
		backArrow.setOnClickListener(this);
		profileImg.setOnClickListener(this);
		// Setting on click listener to every text view
		mLayoutEmail.setOnClickListener(this);
		mLayoutDisplayName.setOnClickListener(this);
		mLayoutName.setOnClickListener(this);
		mLayoutPublicProfile.setOnClickListener(this);
		mLayoutPhone.setOnClickListener(this);
		mLayoutCountry.setOnClickListener(this);
		mLayoutAddress.setOnClickListener(this);
		mLayoutCity.setOnClickListener(this);
		mLayoutState.setOnClickListener(this);
		mLayoutGender.setOnClickListener(this);
		mLayoutInterest.setOnClickListener(this);
		mLayoutQualification.setOnClickListener(this);
		mLayoutOccupation.setOnClickListener(this);
		mLayoutDateOfBirth.setOnClickListener(this);
		mLayoutZipCode.setOnClickListener(this);
		// The data block stays hidden until the profile callback sets it visible.
		mLayout.setVisibility(LinearLayout.INVISIBLE);
	}

	/**
	 * Creates a temporary image file in the app's pictures directory
	 * for the camera to write the captured photo into
	 * @return the created image file
	 * @throws IOException
	 */
	private File createImageFile() throws IOException {
		// The name prefix is "IMG_" plus the local time in yyyyMMdd_HHmmss plus "_".
		// createTempFile adds a unique middle part and ".jpg", so two captures in the same second
		// still get distinct files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "IMG_" + timeStamp + "_";
		// The file goes in the app-specific pictures directory and is created empty; the camera
		// app writes into it through the FileProvider URI.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
		);

		// Remember the path for the capture result
		mCurrPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Get user data to fill in profile screen
	 */
	private void getData() {

		// When offline, neither request is made, so mLayout stays hidden and map stays null.
		if(AllVariables.isNetworkConnected) {
			if(getActivity() != null) {
				// The progress dialog starts only when the fragment is attached; both branches of
				// the result null check stop it.
				AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
			}
			// The two requests are independent: this one fills the profile fields and the states
			// list, the next one fills the qualification list.
			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(),
					Request.Method.GET, "/jsonuser/profile.html", null, new VolleyCallback() {
						@Override
						public void onSuccessResponse(String result) {
							AllVariables.isDataLoaded = true;
							// A new map per response means the edit screens always get the values
							// from the latest fetch.
							map = new HashMap<String, String>();
							try {

								if (result != null) {

									JSONObject json = new JSONObject(result);
									//stop progress bar
									AllVariables.mProgress.stopProgressDialogue();

									//load user image with glide
									if(getActivity() != null) {
										// The picture URL is the session's image server URL
										// followed by the "userImage" path from the response, with
										// ic_default_user as the fallback drawable.
										Utils.loadImageViaGlide(getActivity(),
												mSessionManager.getImageServerURL() + json.getString("userImage"),
												profileImg, true, 5, R.drawable.ic_default_user);
									}

									//show or Hide the edit profile pic hint
									if (AllVariables.mUserImage != null) {
										// The hint follows AllVariables.mUserImage: a path
										// containing a default gif means no custom picture, so the
										// hint shows PHOTO; otherwise it shows EDIT.
										if (AllVariables.mUserImage.contains("/user.gif")|| AllVariables.mUserImage.contains("/fuser.gif")) {
											//no profile pic set
											//Hide the edit profile pic hint
											showProfPicHint(false);
										} else {
											//profile pic is set
											//show the edit profile pic hint
											showProfPicHint(true);
										}
									}

									//show user data in layout
									mLayout.setVisibility(LinearLayout.VISIBLE);
									// In statesList the keys are countries and each value belongs
									// to its key. toJSONArray(names) returns the values in the
									// order of names, so index i in the states array matches
									// country i.
									JSONObject state_json = json.getJSONObject("statesList");
									UsersList.setJsonCountries(state_json.names());
									UsersList.setJsonStates(state_json.toJSONArray(state_json.names()));
									emailIdTxt.setText(json.getString("username"));
									displayNameTxt.setText(json.getString("userDisplayName"));
									if(mActivity != null) {
										// First, middle and last name are merged through a
										// three-placeholder string resource.
										firstNameTxt.setText(Utils.textPlaceHolder(
												mActivity.getString(R.string.replace_three_params),
												json.getString("firstName"),
												json.getString("middleName"),
												json.getString("lastName")));
									}
									publicProfileTxt.setText(json.getString("shortBio"));

									//Store user data for sending to edit screen
									map.put("username", json.getString("username"));
									map.put("userDisplayName",json.getString("userDisplayName"));
									map.put("firstName",json.getString("firstName"));
									map.put("middleName",json.getString("middleName"));
									map.put("lastName",json.getString("lastName"));
									map.put("shortBio",json.getString("shortBio"));

									phoneNumTxt.setText(json.getString("phone"));
									countryTxt.setText(json.getString("country"));
									addressTxt.setText(json.getString("address"));
									cityTxt.setText(json.getString("city"));
									stateTxt.setText(json.getString("state"));
									zipTxt.setText(json.getString("zipcode"));

									//Store user Data to forward to edit screen
									map.put("phone", json.getString("phone"));
									map.put("country", json.getString("country"));
									map.put("address", json.getString("address"));
									map.put("city", json.getString("city"));
									map.put("state", json.getString("state"));
									map.put("zipcode", json.getString("zipcode"));
									genderTxt.setText(json.getString("gender"));
									interestTxt.setText(json.getString("interest"));
									qualificationTxt.setText(json.getString("qualification"));
									// The text is split on ", ": "BSc, MSc" becomes ["BSc",
									// "MSc"], while an empty value gives one empty entry.
									String[] qualifications = json.getString("qualification").split(", ");
									UsersList.setSelectedQualifications(new ArrayList<String>(Arrays.asList(qualifications)));
									occupationTxt.setText(json.getString("occupation"));
									dobTxt.setText(json.getString("dateofbirth"));

									//Store user Data to forward to edit screen
									map.put("gender", json.getString("gender"));
									map.put("interest", json.getString("interest"));
									map.put("qualification",json.getString("qualification"));
									map.put("occupation", json.getString("occupation"));
									map.put("dateofbirth", json.getString("dateofbirth"));
								} else {
									// A null result means the request failed; the dialog is
									// stopped and a service issue message is shown.
									AllVariables.mProgress.stopProgressDialogue();
									if (mActivity != null) {
										Utils.noInternetConnection(mActivity,
												mActivity.getResources().getString(R.string.serviceissue));
									}
								}
							} catch (JSONException ignored) {
							}
						}
					});
			// Fills the qualification list that the options edit screen chooses from.
			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(),
					Request.Method.GET, "/jsonuser/getGeoLocations.html", null, new VolleyCallback() {
						@Override
						public void onSuccessResponse(String result) {
							try {
								if (result != null) {
									JSONObject json = new JSONObject(result);
									UsersList.setQualifications(json.getJSONArray("qualifications"));
								} else {
									Utils.noInternetConnection(mActivity,
											mActivity.getResources().getString(R.string.serviceissue));
								}
							} catch (JSONException ignored) {

							}
						}
					});
		}
	}

	/**
	 * Click events on home and top screen
	 * @param v the given view of layout of profile screen
	 */
	@Override
	public void onClick(View v) {
		// Only the back arrow is handled without conditions; every other id falls to default,
		// which requires loaded user data and an active user.
		switch (v.getId()) {

		// Click event of back to home  button
		case R.id.profileBack:
			// Pops the back stack right away, which returns to the screen that opened the profile.
			mActivity.getSupportFragmentManager().popBackStackImmediate();
			break;

		default:
			// Without loaded user data, the user gets the fetchingdata alert instead of an edit
			// screen.
			if (AllVariables.isUserDataLoaded) {
				if(AllVariables.isUserActive) {
					switch (v.getId()) {

						// Basic info -Email, Name, Display name, Public profile
						case R.id.layout_Email:
						case R.id.layout_DisplayName:
						case R.id.layout_userName:
						case R.id.layout_publicprofile:
						case R.id.id_PublicProfile:
						case R.id.id_UserActualName:
						case R.id.id_UserDisplayName:
						case R.id.id_UserEmailid:
							// The row layouts and their text ids all open the same basic-info
							// editor.
							Fragment editBasicInfo = new EditBasicInfoScreen();
							Bundle data = new Bundle();
							FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
							trans.replace(android.R.id.tabcontent, editBasicInfo);
							trans.addToBackStack("Home");
							// commit only schedules the transaction, so the arguments set right
							// after it still reach the fragment before it is created.
							trans.commit();
							data.putSerializable("data", map);
							editBasicInfo.setArguments(data);
							break;

						// Basic Contact info call
						// Address information - Address, Country, State,Zipcode
						// Phone details - Phone number
						case R.id.layout_Phone:
						case R.id.layout_Country:
						case R.id.layout_Address:
						case R.id.layout_City:
						case R.id.layout_State:
						case R.id.layout_ZipCode:
						case R.id.id_userZipCode:
						case R.id.id_userState:
						case R.id.id_userCity:
						case R.id.id_userAddress:
						case R.id.id_userCountry:
						case R.id.id_userPhonenumber:
							Fragment editContact = new EditContactInFoScreen();
							// Selected country and state are reset, along with mCheckemptystring,
							// before the contact editor opens, so no earlier selection carries
							// over.
							UsersList.setSelectedCountry(null);
							UsersList.setSelectedState(null);
							Bundle postData = new Bundle();
							AllVariables.mCheckemptystring = 0;
							FragmentTransaction contactTrans = mActivity.getSupportFragmentManager().beginTransaction();
							contactTrans.replace(android.R.id.tabcontent, editContact);
							contactTrans.addToBackStack("Home");
							contactTrans.commit();
							postData.putSerializable("data", map);
							editContact.setArguments(postData);
							break;

						// Profile picture
						case R.id.profilepic:
							// If a permission is missing, a request is made and false is returned;
							// the dialog then opens from onRequestPermissionsResult once all three
							// are granted.
							if(checkCameraGalleryPermission()){
								selectProfileImage();
							}
							break;

						// Options - Gender, Interest, Qualification, Occupation,
						// Date of Birth
						case R.id.layout_Gender:
						case R.id.id_userOccupation:
						case R.id.id_userDateOfbirth:
						case R.id.id_userInterest:
						case R.id.id_userQualification:
						case R.id.id_userGender:
						case R.id.layout_Interest:
						case R.id.layout_Qualification:
						case R.id.layout_Occupation:
						case R.id.layout_DateOfBirth:
							Fragment editInfo = new EditOptionInfoScreen();
							Bundle options = new Bundle();
							// The shared flag is set before the options editor opens, and the
							// editor receives the same map as the other screens.
							AllVariables.mfromList = true;
							final FragmentTransaction optionsTrans = mActivity.getSupportFragmentManager().beginTransaction();
							optionsTrans.replace(android.R.id.tabcontent, editInfo);
							optionsTrans.addToBackStack("Home");
							optionsTrans.commit();
							options.putSerializable("data", map);
							editInfo.setArguments(options);
							break;
					}
				}else {
					// User has been deactivated
					if(mActivity == null){
						// When detached, the click is dropped without an alert.
						break;
					}
					Utils.alertUser(mActivity,
							mActivity.getResources().getString(R.string.inactive), null,
							mActivity.getResources().getString(R.string.ok));
				}
			}else{
				Utils.alertUser(mActivity,
						mActivity.getResources().getString(R.string.fetchingdata), null,
						getResources().getString(R.string.ok));
			}
			break;
		}
	}

	/**
	 * Sets the click actions of the upload and remove options of the dialog
	 * @param mDialog the dialog box to display
	 * @param ifDefaultImage boolean to check for default image set or custom
	 */
	private void imageModifications(final Dialog mDialog,boolean ifDefaultImage) {
		// Uploading from gallery
		mUploadFromLib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the picker starts, so it does not stay over the
				// screen on return.
				mDialog.dismiss();
				Intent capture_gallery_intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image returns to onActivityResult under request code 100.
				startActivityForResult(capture_gallery_intent, IMAGE_ACTIVITY_REQUEST_CODE);
			}
		});
		// remove the current profile picture and fall back to the default image
		if (!ifDefaultImage) {
			// The remove listener is attached only for a custom picture; with a default picture
			// the button has already been taken out of the dialog.
			mRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
					isRemovePic = false;
					Log.i("gender", genderTxt.getText().toString());
					//check gender
					if(genderTxt.getText().toString() != null) {
						//removing user pic on the server
						AllVariables.volleynetworkCall.getVolleyResponse(mActivity,
								Request.Method.GET, "/jsonindex/removeUserImage.html", null,
								new VolleyCallback() {
									@Override
									public void onSuccessResponse(String result) {
										try {
											if (result != null) {
												JSONObject json = new JSONObject(result);
												String status = json.getString("status");
												if (status.equalsIgnoreCase("sucess")) {
													// "Male", in any letter case, resets to user.gif and
													// ic_default_user; any other gender text, including
													// empty, resets to fuser.gif and ic_default_fuser.
													if ("Male".equalsIgnoreCase(genderTxt.getText().toString())) {
														AllVariables.mUserImage = "/user.gif";
														profileImg.setImageResource(R.drawable.ic_default_user);
													} else {
														AllVariables.mUserImage = "/fuser.gif";
														profileImg.setImageResource(R.drawable.ic_default_fuser);
													}
													// clear the profile pic stored in the session
													mSessionManager.setUserProfilePic(null);
												}
											}
										} catch (JSONException ignored) {
										}
									}
								});
					}
					// The hint switches to PHOTO at once, before and regardless of the server
					// response.
					showProfPicHint(false);
				}
			});
		}
		//uploading from camera
		mUploadFromCam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Ensure that there's a camera activity to handle the intent
				if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						photoFile = createImageFile();	// Creating empty image to process capture later
					} catch (IOException ignored) {
					}
					// Continue only if the File was successfully created
					if (photoFile != null) {
						// The authority string must match the FileProvider declared by the app, or
						// getUriForFile throws.
						Uri photoURI = FileProvider.getUriForFile(mActivity,
								"com.nortetix.android.skopicapp.provider",
								photoFile);
						// With EXTRA_OUTPUT the camera writes the full image into the file, so the
						// result is read from mCurrPath rather than from the returned intent.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
						startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
					}
				}
			}
		});
	}

	/**
	 * Initialize all Widgets id
	 */
	private void inItUi() {

		// Initialization of widgets id
		mProfPicHint = (TextView)mView_.findViewById(R.id.tv_editPic);
		// The picture's id is also one of the click cases that opens the upload dialog.
		profileImg = (ImageView) mView_.findViewById(R.id.profilepic);
		backArrow = (ImageView) mView_.findViewById(R.id.profileBack);
		emailIdTxt = (TextView) mView_.findViewById(R.id.id_UserEmailid);
		mScrollview = (ScrollView) mView_.findViewById(R.id.id_mProfileScreenScrollView);
		firstNameTxt = (TextView) mView_.findViewById(R.id.id_UserActualName);
		displayNameTxt = (TextView) mView_
				.findViewById(R.id.id_UserDisplayName);
		publicProfileTxt = (TextView) mView_
				.findViewById(R.id.id_PublicProfile);
		// The container shown only after the profile has loaded.
		mLayout = (LinearLayout) mView_.findViewById(R.id.userData);
		mPicProgress = (ProgressBar) mView_
				.findViewById(R.id.picuploadprogress);

		/*
		 * Contact info views
		 */

		phoneNumTxt = (TextView) mView_.findViewById(R.id.id_userPhonenumber);
		countryTxt = (TextView) mView_.findViewById(R.id.id_userCountry);
		addressTxt = (TextView) mView_.findViewById(R.id.id_userAddress);
		cityTxt = (TextView) mView_.findViewById(R.id.id_userCity);
		stateTxt = (TextView) mView_.findViewById(R.id.id_userState);
		zipTxt = (TextView) mView_.findViewById(R.id.id_userZipCode);
		// Anchor for the permission snackbars.
		mProfileLayout = (LinearLayout) mView_.findViewById(R.id.mProfilelayout);

		/*
		 * Optional info views
		 */

		genderTxt = (TextView) mView_.findViewById(R.id.id_userGender);
		interestTxt = (TextView) mView_.findViewById(R.id.id_userInterest);
		qualificationTxt = (TextView) mView_
				.findViewById(R.id.id_userQualification);
		occupationTxt = (TextView) mView_.findViewById(R.id.id_userOccupation);
		dobTxt = (TextView) mView_.findViewById(R.id.id_userDateOfbirth);

		/*
		 * RelativesLayout for Handling clicks
		 */
		mLayoutEmail = (RelativeLayout) mView_.findViewById(R.id.layout_Email);
		mLayoutDisplayName = (RelativeLayout) mView_
				.findViewById(R.id.layout_DisplayName);
		mLayoutName = (RelativeLayout) mView_
				.findViewById(R.id.layout_userName);
		mLayoutPublicProfile = (RelativeLayout) mView_
				.findViewById(R.id.layout_publicprofile);
		mLayoutPhone = (RelativeLayout) mView_
				.findViewById(R.id.layout_Phone);
		mLayoutCountry = (RelativeLayout) mView_
				.findViewById(R.id.layout_Country);
		mLayoutAddress = (RelativeLayout) mView_
				.findViewById(R.id.layout_Address);
		mLayoutCity = (RelativeLayout) mView_
				.findViewById(R.id.layout_City);
		mLayoutState = (RelativeLayout) mView_
				.findViewById(R.id.layout_State);
		mLayoutGender = (RelativeLayout) mView_
				.findViewById(R.id.layout_Gender);
		mLayoutInterest = (RelativeLayout) mView_
				.findViewById(R.id.layout_Interest);
		mLayoutQualification = (RelativeLayout) mView_
				.findViewById(R.id.layout_Qualification);
		mLayoutOccupation = (RelativeLayout) mView_
				.findViewById(R.id.layout_Occupation);
		mLayoutDateOfBirth = (RelativeLayout) mView_
				.findViewById(R.id.layout_DateOfBirth);
		mLayoutZipCode = (RelativeLayout) mView_
				.findViewById(R.id.layout_ZipCode);
	}

	/**
	 * Checks if camera and storage permissions are granted, requests the missing ones
	 *
	 * @return true if all permissions are granted
	 */
	private boolean checkCameraGalleryPermission() {
		// Collects only the missing permissions. For example, with CAMERA already granted, only
		// the two storage permissions are requested.
		ArrayList<String> mPermissionNeeded = new ArrayList<String>();
		for(String permission : CAMERA_GALLERY_PERMISSION){
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
				mPermissionNeeded.add(permission);
			}
		}
		if (!mPermissionNeeded.isEmpty()) {
			// Requesting through the fragment sends the result to this fragment's
			// onRequestPermissionsResult.
			this.requestPermissions(mPermissionNeeded.
					toArray(new String[mPermissionNeeded.size()]), REQUEST_CAMERA_GALLERY_PERMISSION);
			return false;
		}
		return true;
	}

	/**
	 * Opens a dialog to modify photo setting according to  camera or gallery
	 */
	private void selectProfileImage() {
		final PackageManager pkgManager = mActivity.getPackageManager();
		final Dialog mDialog = new Dialog(mActivity);
		// Removes the title bar
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A new dialog is built on every tap, so the button fields always point to the dialog that
		// is currently open.
		mDialog.setContentView(R.layout.upload_remove_pic);

		mUploadFromLib = (Button) mDialog.findViewById(R.id.id_Upload4mLib);
		mUploadFromCam = (Button) mDialog.findViewById(R.id.id_Upload4mCam);
		mRemove = (Button) mDialog.findViewById(R.id.id_RemovePic);
		mRemove.setVisibility(View.VISIBLE);


		// A default gif means there is nothing to remove. The remove button is taken out of its
		// parent entirely, not only hidden, so it leaves no gap.
		if (AllVariables.mUserImage.contains("/user.gif")
				|| AllVariables.mUserImage.contains("/fuser.gif")) {
			// remove the remove image option
			mRemove.setVisibility(View.INVISIBLE);
			isRemovePic = true;
			((ViewGroup) mRemove.getParent()).removeView(mRemove);
		}
		else{
			isRemovePic = false;
		}

		//check the Tablet details and remove the upload from camera button
		DeviceDetail mDevicedetail = new DeviceDetail(mActivity);
		// Tablets lose the camera button, and the gallery button gets 10 px of bottom padding to
		// make up for it.
		if (mDevicedetail.isTablet()) {
			((ViewGroup) mUploadFromCam.getParent()).removeView(mUploadFromCam);
			mUploadFromLib.setPadding(0, 0, 0, 10);
		}

		//check for camera features option
		if (!pkgManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				&& mUploadFromCam.getParent() != null) {
			((ViewGroup) mUploadFromCam.getParent()).removeView(mUploadFromCam);
		}
		// Listeners are attached after the buttons are removed; the removed buttons keep their
		// listeners but are no longer displayed.
		imageModifications(mDialog, isRemovePic);

		Window window = mDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		// Report touches outside the dialog
		window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// The dialog spans the full width and wraps its height; the transparent background lets
		// the layout's own drawables show.
		window.setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setAttributes(wlp);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.show();
	}

	/**
	 * Handle the text of the profile pic hint
	 * @param option true to show EDIT, false to show PHOTO
	 */
	private void showProfPicHint(boolean option) {
		// true shows EDIT at the bottom with its natural width; false shows PHOTO with a fixed
		// width of 72 dp. The false branch needs a context for the dp conversion, so a detached
		// fragment leaves the hint unchanged.
		if(option) {
			mProfPicHint.setText("EDIT");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			mProfPicHint.setLayoutParams(params);
		}else {
			if(getActivity() != null) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						Utils.DpToPx(getActivity(), 72), FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				mProfPicHint.setLayoutParams(params);
				mProfPicHint.setText("PHOTO");
			}
		}
	}

	/**
	 * Get real path from the uri accessed
	 *
	 * @param contentUri Uri of file to access
	 * @return the string of path on the device
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Queries all columns and reads the MediaStore DATA column of the first row; if the query
		// returns no cursor, the result is null.
		Cursor cursor = mActivity.getContentResolver().query(contentUri, null, null, null, null);
		String res = null;
		if (cursor != null) {
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
			cursor.close();
		}
		return res;
	}

	/**
	 * Handling Image callback from gallery and image capture
	 * @param requestCode int of request type
	 * @param resultCode result of the started activity
	 * @param data intent with details about the image file
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Upload from gallery
		if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK && data != null) {
			// The three request-code blocks are separate ifs; the codes differ, so only one of
			// them runs per result.
			Uri selectedImage = data.getData();

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = mActivity.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The file path of the picked image, used both for the rotation and for the decode
			// below.
			String mUploadedImage = cursor.getString(columnIndex);

			// prepare the image for rotation details
			profileImg
					.setRotation(Utils
							.getPerfectRotation(mActivity, selectedImage, mUploadedImage));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.id.profilepic, options);

			// The full file is decoded only to confirm that it is a readable image; a null bitmap
			// leads to the "Invalid Image" toast.
			Bitmap orgbmpappImg = BitmapFactory.decodeFile(cursor
					.getString(columnIndex));
			cursor.close();

			if (orgbmpappImg != null) {
				Fragment camUpload = new UploadTimeLinePhotosWithCam();
				// Target request code 103 sends the editor's result back to this method for the
				// upload.
				camUpload.setTargetFragment(this, 103);
				Bundle bundle = new Bundle();
				FragmentTransaction trans = mActivity.getSupportFragmentManager()
						.beginTransaction();
				trans.replace(android.R.id.tabcontent, camUpload, "tmCamUploade");
				trans.addToBackStack("tmCamUploade");
				bundle.putString("from", "communityPicture");
				// The editor receives the picked file's path under "uri", with "from" set to
				// "communityPicture".
				bundle.putString("uri", getRealPathFromURI(selectedImage));

				camUpload.setArguments(bundle);
				trans.commit();

			} else {

				Toast.makeText(mActivity,"Invalid Image",Toast.LENGTH_SHORT).show();
			}

		}

		// Image captured from camera
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK && mCurrPath != null) {

			// The camera path runs only if createImageFile set mCurrPath, and it hands that path
			// to the same editor.
			Fragment camUpload = new UploadTimeLinePhotosWithCam();
			camUpload.setTargetFragment(this, 103);
			Bundle bundle = new Bundle();

			final FragmentTransaction trans = mActivity.getSupportFragmentManager()
					.beginTransaction();
			trans.replace(android.R.id.tabcontent, camUpload, "tmCamUploade");
			trans.addToBackStack("tmCamUploade");
			bundle.putString("from", "communityPicture");
			bundle.putString("uri", mCurrPath);

			camUpload.setArguments(bundle);
			trans.commit();
		}


		// profile photo upload after image edit
		if (requestCode == 103 && resultCode == Activity.RESULT_OK) {

			// The editor returns the edited image as encoded bytes under "resultantBitmap".
			byte[] byteArray = data.getByteArrayExtra("resultantBitmap");

			if (byteArray != null) {
				mPicProgress.setVisibility(View.VISIBLE);
				final Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);

				// Scale to a width of 512 keeping the aspect ratio
				final int MAX_SIZE = 512;
				// The width is forced to 512 and the height is scaled by the same factor, then
				// truncated: 1024x768 gives 0.5 and 512x384, while 300x200 gives about 1.707 and
				// 512x341, so small images are scaled up.
				double widthscale = MAX_SIZE / (double) bmp.getWidth();

				int newHeight = (int) (bmp.getHeight() * widthscale);

				final Bitmap scaledbmp = Bitmap.createScaledBitmap(bmp,
						MAX_SIZE, newHeight, true);

				// The scaled bitmap goes up under the same file name and userId query as the
				// upload in checkData.
				AllVariables.volleynetworkCall.upLoadImageToServer(mActivity,
						Utils.bitmapToByteAr(scaledbmp),
						mPicProgress, "NortetixImage.png&userId="
								+ AllVariables.mUserImageID, "NortetixImage",
						new VolleyCallback() {
							@Override
							public void onSuccessResponse(String result) {
								// Only the exact response "Success" updates the picture, one
								// second later on a Handler; the bitmap is first cleared, then set
								// to the scaled one.
								if (result.equals("Success")) {

									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {

										@Override
										public void run() {
											try {
												profileImg.setImageBitmap(null);
												profileImg.setImageBitmap(scaledbmp);
											} catch (Exception ignore) {
											}
										}
									}, 1000);
								}
							}
						});
			}
			// Displaying edit profile pic text
			showProfPicHint(true);
			// After an upload attempt, the picture no longer counts as a default; the EDIT hint
			// above is set even when no bytes came back.
			isRemovePic = false;
		}
	}

	/**
	 * Store the scroll positions whenever screen is paused
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Saved here because the view is rebuilt or hidden when another fragment replaces this
		// one.
		mXScrollPos = mScrollview.getScrollX();
		mYScrollPos = mScrollview.getScrollY();
	}

	/**
	 * Set the Scroll positions when resumed
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Posting delays the scroll until after the pending layout pass; scrolling before the
		// content is measured would clamp the offsets.
		mScrollview.post(new Runnable() {
			public void run() {
				mScrollview.scrollTo(mXScrollPos, mYScrollPos);
			}
		});
	}
}
