/*
 * Runs the screen where a user requests a new community: it gathers type and mode, name,
 * description, location, contact details, an optional picture and optional map boundaries, then
 * submits them through RequestNewCommunity. onCreateView calls inItUi, which wires views and
 * listeners and then calls setData, which uses the profile JSON cached in
 * RequestCommunityDataModel or fetches it with GetUserInfo; jsonDataComputations then fills both
 * country spinners, whose listeners load the state spinners. Static holders keep the picture,
 * profile, state choice and boundaries across the trip to the map screen. Tapping Done runs
 * checkLeftEmptyFields, a name availability check, then requestNewCommunity.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.AsyncTask.CommunityAvailability;
import com.nortetix.android.activities.AsyncTask.RequestNewCommunity;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.models.RequestCommunityDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four views wired in setUiLinstner1, which onClick tells apart
 * by view id. It also implements SendAsyncResponse, but its own isFinish does nothing; each async
 * task here gets its own anonymous callback instead.
 */
public class RequestCommunity extends Fragment implements OnClickListener, SendAsyncResponse {

    /**
     * Static, so the value is shared by every instance of this fragment. It is "public" or
     * "private", set by the type radio listener and sent as the community type in
     * requestNewCommunity.
     */
    public static String mCommunityType = "public";
    /**
     * Either "view" or "hide". It is reset to "view" whenever Public is checked, and is only
     * changed by the mode radio group while Private is selected.
     */
    public static String mCommunityMode = "view";
    /**
     * Placeholder entry at index 0 of both country spinners; validation treats a selection equal
     * to it as no country chosen.
     */
    private static final String TAG_COUNTRY = "Select a Country";
    /**
     * Placeholder entry at index 0 of both state spinners, and the hint text shown while no
     * country is picked; validation treats it as no state chosen.
     */
    private static final String TAG_STATE = "Select a State";
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture, and let
     * onRequestPermissionsResult recognise the camera and storage request.
     */
    private static final int IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private static final int PERMISSION_REQUEST_CAMERAANDGALLERY = 20;
    /**
     * Every permission here must be granted before the picture dialog opens;
     * checkingcameraandgalleryPermission requests only the ones still missing.
     */
    private static String[] PERMISSIONS_CAMERAANDGALLERY = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private RadioGroup mRGroupCommunity, mRGCommunityMode;
    private View mView;
    private RadioButton mRPublic, mRPrivate, mRView, mRHide;
    /**
     * Last text of the community name field, written after each edit; on focus loss it is
     * normalised and sent for the availability check.
     */
    private String mCommunityNameCheck = null;
    private LinearLayout requestSetting, mLinerCommunityMode,
            mLayoutMapyourcommunity, mRequestcommunity;
    private TextView mDone, mUserCountryHint, mCommunityCountryHint, mUserStateHint, mCommunityStateHint, mMapyourcommunityTxt,
            mCommunitydecripCount, mreqComm_ProfPicHint, tv_statusCommunity;
    private EditText mEdCommunityName, mEdCommunityDescription, ed_mLastName, ed_Email, tennatAddressTxt, tenantCityTxt,
            tennatzipTxt, ed_Address, ed_city, ed_zipcode;
    private Spinner mCommunityCountrySpinner, mUserCountrySpinner, mCommunityStateSpinner, mUserStateSpinner;
    private EditText ed_Phone, firstnameTxt;
    private String mCommunityCountry, mCommunityState, mUserCountry, mUserState;
    /**
     * States data read by addstates for the community country spinner, indexed by
     * mcountrypoistion. It is only assigned when the community country placeholder is selected.
     */
    private JSONArray mjsoneArray;
    private JSONObject mjsonCountries;
    /**
     * Country spinner position minus one, because index 0 of each spinner is the placeholder;
     * position 3 gives states index 2. Both country listeners write it right before loading their
     * own state list.
     */
    private int mcountrypoistion;
    /**
     * Index of the profile's (or last picked) user state within the state array, not counting the
     * placeholder; loadUserStates selects it plus one.
     */
    private int muserstate_;
    /**
     * Set when loadUserStates finds a matching user state. It is needed because a match at index 0
     * leaves muserstate_ at 0, which alone looks like "no match".
     */
    private boolean isuserStateIndexzero;
    private CheckBox mIsModerator;
    /**
     * "Y" or "N", mirrored from the moderator checkbox and sent with the request. inItUi checks
     * the box and sets "Y" before any user input.
     */
    private String mCommunitymoderation = "N";
    private Button mUploadFromLib, mUploadFromCam,
            mRemove;
    /**
     * JPEG-or-whatever bytes produced by Utils.bitmapToByteAr from the chosen picture, passed as
     * the image in the request; null when no picture is set.
     */
    private byte[] mBarray;
    private JSONObject mJsonUserInfo;
    private int mSelectedSatePosition = 0;
    /**
     * Together with iCurrentSelection, tells a real change of community country from the spinner
     * reporting the same position again, so the saved state position is only reset on a change.
     */
    private Boolean isCountryChanged = false;
    private int iCurrentSelection = 0;
    private ImageView mCommunityImageview = null;
    private int mTextCount;
    /**
     * Starts false and becomes true only after the description watcher sees a count of 140 or
     * less; Done does nothing while it is false.
     */
    private boolean isRequestable;
    private static final int PERMISSION_REQUEST_ACCESSLOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private ScrollView mScrollview;
    private boolean isFirstTimeDataLoad;
    private boolean questionIconClick = true;
    private boolean isPublicChecked;
    /**
     * Radio button labels; onCreateView styles only the leading word of each (6, 7, 4 and 4
     * characters) so the explanation in brackets stays plain.
     */
    private String mPublicString = "Public  (Community accessible for all the members)";
    private String mPrivateString = "Private  (Members join the community by invitation or by request)";
    private String mViewString = "View  (Activity viewable to all non members but cannot engage or post)";
    private String mHideString = "Hide  (Community completely hidden from all non members)";

    /**
     * Wires the three buttons of the picture dialog built in uploadImage, each of which dismisses
     * the dialog before acting. Gallery starts a pick on external images under request code 100,
     * camera starts a capture under 101, and both results come back through onActivityResult.
     */
    private void ImageModifications(final Dialog dialog) {

        mUploadFromLib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });
        mUploadFromCam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // On a device without a camera the dialog is closed and an alert shown instead of
                // launching a capture intent that nothing could answer.
                if (!getActivity().getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA)) {
                    dialog.dismiss();
                    Utils.alertUser(getActivity(), "Your device doesn't support camera.", null, "OK");
                } else {
                    dialog.dismiss();
                    // No output URI is given, so the camera app returns only a small bitmap in the
                    // "data" extra, which setImageFromCamera reads.
                    Intent cameraIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent,
                            CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                }

            }
        });
        mRemove.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the cached intent stops inItUi from restoring this picture when the
                // view is rebuilt; the placeholder drawable also hides the Remove button next
                // time, since uploadImage compares against it.
                RequestCommunityDataModel.setCommunityImage(null);
                dialog.dismiss();
                mCommunityImageview.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.commimage));
                showReqCommProfPicHint(false);
            }
        });
    }


    /**
     * Fills the community country spinner with the placeholder followed by the keys of the
     * statesList object, in names() order. jsonDataComputations builds the states array from the
     * same names() order, so spinner position p matches states index p - 1.
     */
    private void addcountries() {
        // JSONObject.names() returns null for an empty object; then no adapter is set,
        // mCommunityCountry stays null, and validation keeps reporting that countries are loading.
        if (mjsonCountries.names() != null) {
            ArrayList<String> heading = new ArrayList<String>();
            heading.add(TAG_COUNTRY);
            for (int iloop = 0; iloop < mjsonCountries.names()
                    .length(); iloop++)
                try {
                    heading.add(mjsonCountries.names().get(iloop).toString());
                } catch (JSONException e) {
                }

            try {
                // getActivity() is null once the fragment is detached, which can happen when the
                // profile arrives from GetUserInfo after the user left this screen.
                if (getActivity() != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            heading);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCommunityCountrySpinner.setAdapter(adapter);
                }
            } catch (Exception e) {
            }
            // Starting at the placeholder makes the first listener callback take the placeholder
            // branch, which is where mjsoneArray is assigned before any real country can be
            // picked.
            mCommunityCountrySpinner.setSelection(0);
            mCommunityCountrySpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // The first callback at position 0 matches the initial
                            // iCurrentSelection of 0, so it counts as no change and keeps any
                            // state position saved before a trip to the map screen.
                            isCountryChanged = iCurrentSelection != position;
                            iCurrentSelection = position;
                            mCommunityCountryHint.setVisibility(View.INVISIBLE);
                            if (isCountryChanged) {
                                // A different country has a different state list, so the saved
                                // state index would point at an unrelated state; resetting to 0
                                // makes addstates select the placeholder.
                                RequestCommunityDataModel.setSelectedStatePosition(0);
                            }
                            // Placeholder picked: the state spinner loses its list and the hint
                            // text shows the state placeholder until a country is chosen.
                            if (position == 0) {
                                mCommunityStateSpinner.setAdapter(null);
                                mCommunityStateHint.setText(TAG_STATE);
                            }

                            mcountrypoistion = position - 1;
                            mCommunityCountry = parent.getItemAtPosition(position)
                                    .toString();
                            // Published in Constants so code outside this class can read the
                            // chosen community country; the state listener does the same for the
                            // state.
                            Constants.USER_SELECTED_COUNTRY = mCommunityCountry;

                            // A real country enables the state spinner and loads its states;
                            // addstates uses the mcountrypoistion value set just above.
                            if (!TAG_COUNTRY
                                    .equalsIgnoreCase(mCommunityCountry)) {
                                Utils.disableClickOnStateSpinner(mCommunityStateSpinner, true);
                                addstates();
                                mCommunityStateHint.setText(null);
                            } else {
                                // With the placeholder chosen, mcountrypoistion is set to the
                                // array's length and the placeholder text is put at that same
                                // index. With 50 countries, length is 50 and index 50 holds the
                                // placeholder string.
                                Utils.disableClickOnStateSpinner(mCommunityStateSpinner, false);
                                int length = UsersList.getJsonStates().length();
                                mcountrypoistion = length;
                                try {
                                    mjsoneArray = new JSONArray();
                                    mjsoneArray = UsersList.getJsonStates();
                                    mjsoneArray.put(mjsoneArray.length(),
                                            TAG_STATE);
                                } catch (JSONException e) {

                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }
    }


    /**
     * Builds the community state list from mjsoneArray[mcountrypoistion], which holds one
     * country's states as a JSON array, and puts the placeholder first. If that entry cannot be
     * parsed as an array, the JSONException leaves the list empty and the spinner gets no entries.
     */
    private void addstates() {
        ArrayList<String> heading = new ArrayList<String>();
        try {
            JSONArray Obj = new JSONArray(mjsoneArray.get(mcountrypoistion)
                    .toString());
            for (int iloop = 0; iloop < Obj.length(); iloop++)
                heading.add(Obj.get(iloop).toString());

            heading.add(0, TAG_STATE);


        } catch (JSONException e) {
        }

        if (getActivity() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, heading);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCommunityStateSpinner.setAdapter(adapter);
            mCommunityStateSpinner.setPrompt(TAG_STATE);
            // Restores the state picked before leaving for the map screen, kept in
            // RequestCommunityDataModel; the country listener resets it to 0 whenever the country
            // changes.
            if (RequestCommunityDataModel.getSelectedStatePosition() != 0)
                mCommunityStateSpinner.setSelection(RequestCommunityDataModel.getSelectedStatePosition());
            else
                mCommunityStateSpinner.setSelection(0);

            mCommunityStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The chosen state is stored in three places: the field for validation and
                    // submission, Constants for other code, and the data model so the choice
                    // survives this view being rebuilt.
                    mCommunityState = parent.getItemAtPosition(position).toString();
                    Constants.USER_SELECTED_STATE = mCommunityState;
                    mSelectedSatePosition = position;
                    RequestCommunityDataModel.setSelectedStatePosition(position);
                    if (TAG_STATE.equalsIgnoreCase(mCommunityState)) {

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Opens the map screen in the tab content area with an argument naming this caller, and adds
     * it to the back stack so Back returns to this form. commitAllowingStateLoss lets the commit
     * go through even after the activity saved its state.
     */
    private void callMapurCommunityFragment() {
        Fragment communitypage;
        FragmentTransaction fragt;
        Bundle b;
        communitypage = new com.nortetix.android.skopicapp.MapurCommunityFragment();
        b = new Bundle();
        b.putString("COMMUNITY_NAME", "REQUEST_COMMUNITY");
        AllVariables.isUserDrawing = false;

        communitypage.setArguments(b);
        fragt = (getActivity()).getSupportFragmentManager().beginTransaction();
        fragt.replace(android.R.id.tabcontent, communitypage,
                "Mapyourcommunity");
        fragt.addToBackStack(null);
        fragt.commitAllowingStateLoss();
    }


    /**
     * Checks fields in form order through one else-if chain, so only the first problem is
     * reported: the field gets focus, the scroll view moves to it and it shows an error. Spinners
     * and radio groups, which have no error display, report through showError. A null country or
     * state means its spinner listener has not run yet, which is reported as still loading.
     */
    private boolean checkLeftEmptyFields() {
        boolean lcheckResponse = true;
        if (mEdCommunityName.getText().toString().isEmpty()) {
            mEdCommunityName.requestFocus();
            mScrollview.smoothScrollTo(mEdCommunityName.getLeft(), mEdCommunityName.getTop());
            mEdCommunityName.setError("Please enter Community Name");
            lcheckResponse = false;
        } else if (mRPrivate.isChecked() && mRGCommunityMode.getCheckedRadioButtonId() == -1) {
            showError("Please select community mode");
            lcheckResponse = false;
        } else if (mEdCommunityDescription.getText().toString().isEmpty()) {
            mEdCommunityDescription.requestFocus();
            mScrollview.smoothScrollTo(mEdCommunityDescription.getLeft(), mEdCommunityDescription.getTop());
            mEdCommunityDescription.requestFocus();
            mEdCommunityDescription.setError("Please enter Community Description");
            lcheckResponse = false;
        } else if (mCommunityCountry == null) {
            showError("Please wait, We're loading countries");
            lcheckResponse = false;
        } else if (TAG_COUNTRY.equals(mCommunityCountry)
                || "".equalsIgnoreCase(mCommunityCountry)) {
            showError("Please select Community Country");
            lcheckResponse = false;
        } else if (tennatAddressTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(tennatAddressTxt.getLeft(), tennatAddressTxt.getTop());
            tennatAddressTxt.requestFocus();
            tennatAddressTxt.setError("Please enter Address");
            lcheckResponse = false;
        } else if (tenantCityTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(tenantCityTxt.getLeft(), tenantCityTxt.getTop());
            tenantCityTxt.requestFocus();
            tenantCityTxt.setError("Please enter City");
            lcheckResponse = false;
        } else if (mCommunityState == null) {
            showError("Please wait, We're loading States");
            lcheckResponse = false;
        } else if (TAG_STATE.equals(mCommunityState)
                || "".equalsIgnoreCase(mCommunityState)) {
            showError("Please select Community State");
            lcheckResponse = false;

        } else if (tennatzipTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(tennatzipTxt.getLeft(), tennatzipTxt.getTop());
            tennatzipTxt.requestFocus();
            tennatzipTxt.setError("Please enter Zipcode");
            lcheckResponse = false;

        } else if (tennatzipTxt.getText().toString().length() < 5) {
            mScrollview.smoothScrollTo(tennatzipTxt.getLeft(), tennatzipTxt.getTop());
            tennatzipTxt.requestFocus();
            tennatzipTxt.setError("Please enter valid Zipcode");
            lcheckResponse = false;

        } else if (firstnameTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(firstnameTxt.getLeft(), firstnameTxt.getTop());
            firstnameTxt.requestFocus();
            firstnameTxt.setError("Please enter First Name");
            lcheckResponse = false;

        } else if (ed_mLastName.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_mLastName.getLeft(), ed_mLastName.getTop());
            ed_mLastName.requestFocus();
            ed_mLastName.setError("Please enter Last Name");
            lcheckResponse = false;

        } else if (ed_Email.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_Email.getLeft(), ed_Email.getTop());
            ed_Email.requestFocus();
            ed_Email.setError("Please enter Email");
            lcheckResponse = false;

        } else if (!Utils.isValidEmailid(ed_Email.getText().toString())) {
            mScrollview.smoothScrollTo(ed_Email.getLeft(), ed_Email.getTop());
            ed_Email.requestFocus();
            ed_Email.setError("Please enter valid Email");
            lcheckResponse = false;

        } else if (ed_Phone.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_Phone.getLeft(), ed_Phone.getTop());
            ed_Phone.requestFocus();
            ed_Phone.setError("Please enter Phone Number");
            lcheckResponse = false;

        } else if (ed_Phone.getText().toString().length() < 10) {
            mScrollview.smoothScrollTo(ed_Phone.getLeft(), ed_Phone.getTop());
            ed_Phone.requestFocus();
            ed_Phone.setError("Please enter valid Phone Number");
            lcheckResponse = false;

        } else if (mUserCountry == null) {
            showError("Please wait, We're loading countries");
            lcheckResponse = false;

        } else if (TAG_COUNTRY.equals(mUserCountry)
                || "".equalsIgnoreCase(mUserCountry)) {
            showError("Please select Your Country");
            lcheckResponse = false;

        } else if (ed_Address.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_Address.getLeft(), ed_Address.getTop());
            ed_Address.requestFocus();
            ed_Address.setError("Please enter Your Address");
            lcheckResponse = false;
        } else if (ed_city.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_city.getLeft(), ed_city.getTop());
            ed_city.requestFocus();
            ed_city.setError("Please enter Your City");
            lcheckResponse = false;
        } else if (mUserState == null) {
            showError("Please wait, We're loading States");
            lcheckResponse = false;
        } else if (TAG_STATE.equals(mUserState)
                || "".equalsIgnoreCase(mUserState)) {
            showError("Please select Your State");
            lcheckResponse = false;
        } else if (ed_zipcode.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_zipcode.getLeft(), ed_zipcode.getTop());
            ed_zipcode.requestFocus();
            ed_zipcode.setError("Please enter Your Zipcode");
            lcheckResponse = false;
        } else if (ed_zipcode.getText().toString().length() < 5) {
            mScrollview.smoothScrollTo(ed_zipcode.getLeft(), ed_zipcode.getTop());
            ed_zipcode.requestFocus();
            ed_zipcode.setError("Please enter valid Zipcode");
            lcheckResponse = false;
        }
        // When every field passes but the name field still shows an error, normally set by the
        // availability check, the result depends on that error text: it passes only if the text
        // contains "already been requested".
        if (lcheckResponse) {
            if (mEdCommunityName.getError() != null) {
                lcheckResponse = mEdCommunityName.getError().toString().contains("already been requested");
            }
        }

        return lcheckResponse;
    }

    /**
     * Returns true when all camera and storage permissions are already granted. Otherwise it
     * requests only the missing ones and returns false; the dialog is then opened from
     * onRequestPermissionsResult if the user grants them.
     */
    private boolean checkingcameraandgalleryPermission() {
        boolean flag = false;
        List<String> permissionRequestList = new ArrayList<>();
        for (String aPERMISSIONS_LOCATION : PERMISSIONS_CAMERAANDGALLERY) {
            if (ContextCompat.checkSelfPermission(getActivity(), aPERMISSIONS_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionRequestList.add(aPERMISSIONS_LOCATION);
            }
        }
        if (permissionRequestList.isEmpty()) { //empty means we have all the permissions
            flag = true;

        } else { //ask for non-granted permissions
            String[] allpermissions = new String[permissionRequestList.size()];
            permissionRequestList.toArray(allpermissions);
            requestPermissions(allpermissions, PERMISSION_REQUEST_CAMERAANDGALLERY);
        }
        return flag;
    }


    /**
     * Resets the community part of the form after a request is sent, while the contact fields
     * loaded from the profile keep their values. Checking Public runs the type listener, which
     * hides the mode row and sets type "public" and mode "view"; clearing the description lets its
     * watcher show 140 again.
     */
    private void clearPreviousData() {
        mRGroupCommunity.clearCheck();
        isPublicChecked = false;
        mRGCommunityMode.clearCheck();
        mMapyourcommunityTxt.setText("Map your community");
        mEdCommunityName.setText(null);
        mEdCommunityDescription.setText(null);
        tennatAddressTxt.setText(null);
        tenantCityTxt.setText(null);
        tennatzipTxt.setText(null);
        // Selecting the country placeholder lets the country listener clear the state spinner and
        // show the state hint.
        mCommunityCountrySpinner.setSelection(0);
        mIsModerator.setChecked(true);
        mCommunitymoderation = "Y";
        mRPublic.setChecked(true);
        mLinerCommunityMode.setVisibility(View.GONE);
        mCommunityImageview.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.commimage));
        RequestCommunityDataModel.setCommunityImage(null);
        RequestCommunityDataModel.setSelectedStatePosition(0);
        RequestCommunityDataModel.setBarray(null);
        muserstate_ = 0;
        isuserStateIndexzero = false;
        if (mBarray != null)
            mBarray = null;
    }

    /**
     * Adds two listeners to the name field. The watcher rejects a leading space with an alert and
     * writes back the trimmed text, which calls the watcher again with the new text; other edits
     * clear the old error and status. On focus loss the last text has runs of whitespace collapsed
     * and ends trimmed, so "My   Town " becomes "My Town", and that value is checked with
     * CommunityAvailability.
     */
    private void communityAvailabilityCheck() {
        mEdCommunityName.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
                        mEdCommunityName.setText(s.toString().trim());
                    } else {
                        mEdCommunityName.setError(null);
                        tv_statusCommunity.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                mCommunityNameCheck = s.toString();
            }
        });
        mEdCommunityName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus
                        && mCommunityNameCheck != null
                        && mCommunityNameCheck.trim().length() != 0) {
                    mEdCommunityName.setText(mCommunityNameCheck.replaceAll("\\s+", " ").trim());
                    // The field and the status view are handed to the task along with the
                    // URL-encoded name; its own callback does nothing here.
                    new CommunityAvailability(getActivity(), Utils.encode(mCommunityNameCheck.replaceAll("\\s+", " ").trim()),
                            mEdCommunityName, tv_statusCommunity, new SendAsyncResponse() {
                        @Override
                        public void isFinish(String json) {

                        }
                    }).execute();

                }
            }
        });

    }

    /**
     * Keeps the description counter and isRequestable up to date. The count comes from
     * Utils.ignoreSpaceandUrls on the trimmed text; with a count of 150 the counter shows "-10" in
     * red, the field animates, Done turns grey and isRequestable becomes false. A count of 140 or
     * less restores the colours and allows the request.
     */
    private void decreaseCommcount() {

        mEdCommunityDescription.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().length() > 0) {
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
                        mEdCommunityDescription.setText(s.toString().trim());
                    } else {
                        tv_statusCommunity.setVisibility(View.GONE);
                        mEdCommunityDescription.setError(null);
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString()
                                .trim());
                        mCommunitydecripCount
                                .setText(Integer.toString(140 - mTextCount));
                        if (mTextCount > 140) {
                            mEdCommunityDescription
                                    .setAnimation(Utils
                                            .animateComponent(getActivity()));
                            mCommunitydecripCount.setTextColor(Color.RED);
                            mDone.setTextColor(Color.GRAY);
                            isRequestable = false;
                        } else {
                            isRequestable = true;
                            mDone.setTextColor(Color.WHITE);
                            mCommunitydecripCount.setTextColor(Color.BLACK);
                        }
                    }
                } else
                    mCommunitydecripCount.setText(Integer.toString(140));
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Binds every view, applies the emoji filter to the text fields, restores a cached picture,
     * builds the guidelines link and attaches all listeners, then loads profile data with setData
     * and adds the name and description watchers. It runs each time the view is created, including
     * on return from the map screen.
     */
    private void inItUi() {
        AllVariables.isClickable = true;
        mLinerCommunityMode = (LinearLayout) mView.findViewById(R.id.linearCommunityMode);
        mRGroupCommunity = (RadioGroup) mView.findViewById(R.id.radioCommunityType);
        mRGCommunityMode = (RadioGroup) mView.findViewById(R.id.radioCommunityMode);
        mRPublic = (RadioButton) mView.findViewById(R.id.radioPublic);
        mRPrivate = (RadioButton) mView.findViewById(R.id.radioPrivate);
        mRView = (RadioButton) mView.findViewById(R.id.radioView);
        mRHide = (RadioButton) mView.findViewById(R.id.radioHide);
        mreqComm_ProfPicHint = (TextView) mView.findViewById(R.id.tv_reqComm_editPic);
        tv_statusCommunity = (TextView) mView.findViewById(R.id.tv_statusCommunity);
        requestSetting = (LinearLayout) mView
                .findViewById(R.id.backfromrequescomm);
        mCommunityCountrySpinner = (Spinner) mView.findViewById(R.id.communityCountry);
        mDone = (TextView) mView.findViewById(R.id.Req_CommunityDone);
        mEdCommunityName = (EditText) mView.findViewById(R.id.tenantName);
        mEdCommunityDescription = (EditText) mView
                .findViewById(R.id.tenantDescription);
        mCommunityCountryHint = (TextView) mView
                .findViewById(R.id.tv_communityCountryHint);
        tennatAddressTxt = (EditText) mView.findViewById(R.id.tennatAddress);
        tenantCityTxt = (EditText) mView.findViewById(R.id.tenantCity);
        mCommunityStateSpinner = (Spinner) mView.findViewById(R.id.tenantState);
        tennatzipTxt = (EditText) mView.findViewById(R.id.tennatzip);
        mUserCountryHint = (TextView) mView.findViewById(R.id.tv_UserCountryHint);
        mCommunityStateHint = (TextView) mView.findViewById(R.id.communityStateHint);
        mUserStateHint = (TextView) mView.findViewById(R.id.userStateHint);
        tennatAddressTxt = (EditText) mView.findViewById(R.id.tennatAddress);
        firstnameTxt = (EditText) mView.findViewById(R.id.firstName);
        ed_mLastName = (EditText) mView.findViewById(R.id.lastname);
        mCommunitydecripCount = (TextView) mView.findViewById(R.id.edtsize);
        ed_Email = (EditText) mView.findViewById(R.id.commun_email);
        mScrollview = (ScrollView) mView.findViewById(R.id.id_loggedInstartcommunityScrollview);
        mLayoutMapyourcommunity = (LinearLayout) mView.findViewById(R.id.id_layout_mapyourcommunity);
        mRequestcommunity = (LinearLayout) mView.findViewById(R.id.mRequestcommunity);
        mMapyourcommunityTxt = (TextView) mView.findViewById(R.id.id_tv_mapurcommunityTxt);
        mCommunityImageview = (ImageView) mView.findViewById(R.id.idcommunityImage);
        // The placeholder picture; uploadImage shows the Remove button only when the shown
        // drawable differs from this one.
        mCommunityImageview.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.commimage));
        Utils.filterEmoji(getActivity(), mEdCommunityName);
        Utils.filterEmoji(getActivity(), mEdCommunityDescription);
        Utils.filterEmoji(getActivity(), tennatAddressTxt);
        Utils.filterEmoji(getActivity(), tenantCityTxt);
        Utils.filterEmoji(getActivity(), firstnameTxt);
        Utils.filterEmoji(getActivity(), ed_mLastName);
        Utils.filterEmoji(getActivity(), ed_Email);
        Utils.filterEmoji(getActivity(), firstnameTxt);
        Utils.filterEmoji(getActivity(), firstnameTxt);
        Utils.filterEmoji(getActivity(), firstnameTxt);
        Utils.filterEmoji(getActivity(), firstnameTxt);
        InputMethodManager im = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                0);

        // The cached intent carries a "PICKED_LOCATION" extra written by setImageFromCamera or
        // setImageFromGallery, which picks how to rebuild the picture; the upload bytes are then
        // taken from the data model.
        if (RequestCommunityDataModel.getCommunityImage() != null) {
            if (RequestCommunityDataModel.getCommunityImage().getExtras().getString("PICKED_LOCATION").equalsIgnoreCase("Camera")) {
                setImageFromCamera(RequestCommunityDataModel.getCommunityImage());
            } else {
                setImageFromGallery(RequestCommunityDataModel.getCommunityImage());
            }
            mBarray = RequestCommunityDataModel.getInputStreamofBitmap();
        }
        ed_Phone = (EditText) mView.findViewById(R.id.commu_phone);
        mUserCountrySpinner = (Spinner) mView.findViewById(R.id.country);
        ed_Address = (EditText) mView.findViewById(R.id.commu_addrs);
        ed_city = (EditText) mView.findViewById(R.id.city);
        mUserStateSpinner = (Spinner) mView.findViewById(R.id.state);
        ed_zipcode = (EditText) mView.findViewById(R.id.zipo);
        mIsModerator = (CheckBox) mView.findViewById(R.id.cb_Moderator);
        mIsModerator.setChecked(true);
        mCommunitymoderation = "Y";
        final TextView guideLines = (TextView) mView.findViewById(R.id.id_guideLines);
        Utils.filterEmoji(getActivity(), ed_Phone);
        Utils.filterEmoji(getActivity(), ed_Address);
        Utils.filterEmoji(getActivity(), ed_city);
        // The last 10 characters of the text, the word "Guidelines", become a link that, while
        // online, opens the settings and terms screen with argument "position" set to "8", and
        // adds it to the back stack.
        String guideLinesStr = "You will be the community Owner and Moderator and agree to Nortetix etiquette and community moderator ";
        SpannableStringBuilder str = new SpannableStringBuilder(guideLinesStr);
        str.append("Guidelines");
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (AllVariables.isNetworkConnected) {
                    FragmentTransaction fragt = (getActivity())
                            .getSupportFragmentManager().beginTransaction();
                    Fragment fragmentattachment;
                    Bundle b;
                    fragmentattachment = new SettingAboutTermPrivacy();
                    b = new Bundle();
                    guideLines.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    fragt.replace(android.R.id.tabcontent, fragmentattachment);
                    fragt.addToBackStack(null);
                    fragt.commit();
                    b.putString("position", "8");
                    fragmentattachment.setArguments(b);
                }
            }
        }, str.length() - 10, str.length(), 0);
        str.setSpan(new ForegroundColorSpan(Color.BLACK), 110, str.length(), 0);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        guideLines.setMovementMethod(LinkMovementMethod.getInstance());
        guideLines.setText(str, BufferType.SPANNABLE);
        textWatchers();
        guideLines.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(getActivity());
            }
        });
        // Changing the type first clears the mode group. Public hides the mode row and forces mode
        // "view"; Private shows the row and sets isPublicChecked, which the mode listener needs
        // before it acts. Under Private the mode keeps its old value until a mode is chosen, and
        // validation demands one.
        mRGroupCommunity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mRGCommunityMode.clearCheck();
                if (checkedId == R.id.radioPublic) {
                    mLinerCommunityMode.setVisibility(View.GONE);
                    mCommunityType = "public";
                    mCommunityMode = "view";
                    isPublicChecked = false;
                    mRView.setChecked(false);
                    mRHide.setChecked(false);
                } else if (checkedId == R.id.radioPrivate) {
                    mLinerCommunityMode.setVisibility(View.VISIBLE);
                    mCommunityType = "private";
                    isPublicChecked = true;
                }

            }
        });

        mRGCommunityMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck calls from the type listener arrive here with id -1, which matches no
                // case, so they leave the mode unchanged.
                if (isPublicChecked) {
                    switch (checkedId) {
                        case R.id.radioView:
                            mCommunityMode = "view";
                            mRView.setChecked(true);
                            mRHide.setChecked(false);
                            break;
                        case R.id.radioHide:
                            mCommunityMode = "hide";
                            mRHide.setChecked(true);
                            mRView.setChecked(false);
                            break;
                    }
                }
            }
        });

        mIsModerator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCommunitymoderation = isChecked ? "Y" : "N";
            }
        });
        // Resets the soft input mode when the address field is touched; returning false lets the
        // field handle the touch as usual.
        ed_Address.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ed_Address.requestLayout();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }
        });
        tenantCityTxt.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }
        });

        // for public description auto scrolling
        mEdCommunityDescription.setOnTouchListener(new OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside
            // ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Disallow the touch request for parent scroll on touch of
                // child view
                if (v.getId() == R.id.tenantDescription) {

                    // ACTION_MASK strips the pointer index bits, so the release is caught however
                    // many fingers were down.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);

                    }
                }
                return false;
            }
        });

        mEdCommunityDescription.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The IME Next key jumps into the next spinner, which is opened with performClick
                // since a spinner cannot take text focus. Each editor listener returns false so
                // the keyboard's default Next handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCommunityCountrySpinner.performClick();

                }
                return false;
            }
        });
        tennatAddressTxt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(tenantCityTxt.getLeft(), tenantCityTxt.getTop());
                }
                return false;
            }
        });
        tenantCityTxt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // The state spinner has no adapter while no country is chosen, so the dropdown
                    // is only opened when a list exists.
                    if (mCommunityStateSpinner.getAdapter() != null)
                        mCommunityStateSpinner.performClick();
                }

                return false;
            }
        });
        tennatzipTxt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next on the zip code acts like tapping the map row, which onClick turns into
                    // opening the map screen when online.
                    mLayoutMapyourcommunity.performClick();

                }

                return false;
            }
        });
        firstnameTxt.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(firstnameTxt.getLeft(), firstnameTxt.getTop());
                }
                return false;
            }
        });
        ed_mLastName.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    mScrollview.smoothScrollTo(ed_Email.getLeft(), ed_Email.getTop());
                }
                return false;
            }
        });
        ed_Email.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(ed_Phone.getLeft(), ed_Phone.getTop());

                }
                return false;
            }
        });
        ed_Phone.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mUserCountrySpinner.performClick();

                }
                return false;
            }
        });
        ed_Address.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(ed_city.getLeft(), ed_city.getTop());

                }
                return false;
            }
        });
        ed_city.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mUserStateSpinner.getAdapter() != null)
                        mUserStateSpinner.performClick();
                }
                return false;
            }
        });

        // Existing boundary points mean the community was already mapped: the row reads "View
        // Polygon" and drawing is turned off; otherwise drawing is allowed and the row asks the
        // user to map the community.
        if (PolygonPointsData.getPolygonPoints() != null) {
            mMapyourcommunityTxt.setText("View Polygon");
            AllVariables.dontAllowUsertoDraw = true;
            AllVariables.isUserDrawing = false;
        } else {
            AllVariables.isUserDrawing = true;
            mMapyourcommunityTxt.setText("Map your community");
        }
        setUiLinstner1();

        setData();

        decreaseCommcount();
        communityAvailabilityCheck();
        // Tapping empty space in the main layout hides the keyboard.
        LinearLayout requestCommunityLayout = ((LinearLayout) mView.findViewById(R.id.mMainView));
        requestCommunityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(getActivity());
            }
        });
    }

    /**
     * Sends the form through RequestNewCommunity with the field values, spinner choices,
     * moderation flag and picture bytes. The two boundary strings from AllVariables are passed
     * when they exist, otherwise both are null. The callback resets the photo label and calls
     * clearPreviousData whatever JSON it receives.
     */
    private void requestNewCommunity() {

        String[] communityBoundaries = AllVariables.getCommunityBoundaries();
        if (getActivity() != null) {
            Utils.hideKeyBoard(getActivity());
            if (communityBoundaries != null) {
                // Only this branch blocks further Done taps before the task starts.
                AllVariables.isClickable = false;
                RequestNewCommunity renc;
                renc = new RequestNewCommunity(
                        getActivity(), mCommunityType,
                        mCommunityMode,
                        mEdCommunityName.getText().toString(),
                        mEdCommunityDescription.getText()
                                .toString(), mCommunityCountry,
                        tennatAddressTxt.getText().toString(),
                        tenantCityTxt.getText().toString(),
                        mCommunityState,
                        tennatzipTxt.getText()
                                .toString(), firstnameTxt
                        .getText().toString(),
                        ed_mLastName.getText().toString(),
                        ed_Email.getText().toString(), ed_Phone
                        .getText().toString(), mUserCountry,
                        ed_Address.getText().toString(),
                        ed_city.getText().toString(),
                        mUserState, ed_zipcode
                        .getText().toString(),
                        communityBoundaries[0],
                        communityBoundaries[1],
                        mCommunitymoderation, mBarray, new SendAsyncResponse() {
                    @Override
                    public void isFinish(String json) {
                        mreqComm_ProfPicHint.setText("PHOTO");
                        clearPreviousData();
                    }
                }

                );
                renc.execute();
            } else {
                RequestNewCommunity renc;
                renc = new RequestNewCommunity(
                        getActivity(), mCommunityType,
                        mCommunityMode,
                        mEdCommunityName.getText().toString(),
                        mEdCommunityDescription.getText()
                                .toString(), mCommunityCountry,
                        tennatAddressTxt.getText().toString(),
                        tenantCityTxt.getText().toString(),
                        mCommunityState,
                        tennatzipTxt.getText()
                                .toString(), firstnameTxt
                        .getText().toString(),
                        ed_mLastName.getText().toString(),
                        ed_Email.getText().toString(), ed_Phone
                        .getText().toString(), mUserCountry,
                        ed_Address.getText().toString(),
                        ed_city.getText().toString(),
                        mUserState, ed_zipcode
                        .getText().toString(),
                        null, null,
                        mCommunitymoderation, mBarray, new SendAsyncResponse() {
                    @Override
                    public void isFinish(String json) {
                        mreqComm_ProfPicHint.setText("PHOTO");
                        clearPreviousData();
                    }
                }
                );
                renc.execute();
            }
        }
    }

    /**
     * Uses the profile JSON cached in the data model if present, so returning from the map does
     * not fetch again; otherwise fetches it when online. Offline with no cache, the spinners stay
     * empty and validation reports that countries are loading.
     */
    private void setData() {
        if (RequestCommunityDataModel.getJSONdata() != null) {
            mJsonUserInfo = RequestCommunityDataModel.getJSONdata();
            jsonDataComputations(mJsonUserInfo);
        } else {
            if (AllVariables.isNetworkConnected) {
                GetUserInfo renc = new GetUserInfo();
                renc.execute();
            }
        }
    }

    /**
     * Tags the intent as a camera result and caches it for inItUi, shows the thumbnail bitmap from
     * the "data" extra, and stores its bytes both here and in the data model. The label turns to
     * "EDIT" only when a bitmap was returned.
     */
    private void setImageFromCamera(Intent data) {
        data.putExtra("PICKED_LOCATION", "Camera");
        RequestCommunityDataModel.setCommunityImage(data);
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        mCommunityImageview.setImageBitmap(photo);
        mBarray = Utils.bitmapToByteAr(photo);
        showReqCommProfPicHint(photo != null);
        RequestCommunityDataModel.setBarray(mBarray);
    }

    /**
     * Tags and caches the intent, then asks the content resolver for the MediaStore DATA column of
     * the picked URI to get a file path. The rotation from Utils.getPerfectRotation is applied to
     * the image view, and the picture shown is the file decoded from that path by the last
     * setImageBitmap call.
     */
    private void setImageFromGallery(Intent data) {
        data.putExtra("PICKED_LOCATION", "Gallery");
        RequestCommunityDataModel.setCommunityImage(data);
        Uri currImageURI = data.getData();
        String[] filePathColumn = {
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = getActivity().getContentResolver().query(currImageURI,
                filePathColumn, null, null, null);
        cursor.moveToFirst();

        String picturePath = cursor.getString(cursor
                .getColumnIndex(filePathColumn[0]));
        float angle = Utils.getPerfectRotation(getActivity(), currImageURI,
                picturePath);
        mCommunityImageview.setRotation(angle);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.id.profilepic, options);
        Bitmap bitmap = BitmapFactory.decodeFile(cursor.getString(cursor
                .getColumnIndex(filePathColumn[0])));
        mCommunityImageview.setImageBitmap(Utils.decodeSampledBitmapFromResource(
                getResources(), R.id.profilepic, 100, 100));
        mCommunityImageview.setImageBitmap(BitmapFactory.decodeFile(cursor
                .getString(cursor.getColumnIndex(filePathColumn[0]))));
        cursor.close();

        // Any exception while converting to bytes is swallowed, leaving mBarray and the label as
        // they were.
        try {
            mBarray = Utils.bitmapToByteAr(bitmap);
            RequestCommunityDataModel.setBarray(mBarray);
            if (bitmap != null) {
                showReqCommProfPicHint(true);
            } else {
                showReqCommProfPicHint(false);
            }

        } catch (Exception e) {

        }


    }

    /**
     * Routes the back row, Done, the picture and the map row to onClick.
     */
    private void setUiLinstner1() {

        requestSetting.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mCommunityImageview.setOnClickListener(this);
        mLayoutMapyourcommunity.setOnClickListener(this);

    }

    /**
     * Long toast in the middle of the screen, used for inputs that cannot show an inline error.
     */
    private void showError(String errorMsg) {
        Toast toast = Toast.makeText(getActivity(), errorMsg,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    private void showReqCommProfPicHint(boolean hasImage) {
        mreqComm_ProfPicHint.setText(hasImage ? "EDIT" : "PHOTO");
    }

    /**
     * Clears each field's inline error as soon as its text changes, so an error set by
     * checkLeftEmptyFields disappears once the user edits that field.
     */
    private void textWatchers() {
        tennatAddressTxt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    tennatAddressTxt.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        tenantCityTxt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    tenantCityTxt.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        tennatzipTxt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    tennatzipTxt.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        firstnameTxt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    firstnameTxt.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_mLastName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    ed_mLastName.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_Email.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    ed_Email.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_Phone.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    ed_Phone.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_Address.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    ed_Address.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_city.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    ed_city.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        ed_zipcode.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    ed_zipcode.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Builds and shows the picture dialog. Tablets lose the camera button, and Remove is shown
     * only when the current picture's constant state differs from the placeholder's, meaning a
     * picture was set. The window is full width, wraps its content and has a transparent
     * background so the layout's own drawing is what appears.
     */
    private void uploadImage() {
        final Dialog global = new Dialog(getActivity());
        global.requestWindowFeature(Window.FEATURE_NO_TITLE);
        global.setContentView(R.layout.upload_remove_pic);
        mUploadFromLib = (Button) global
                .findViewById(R.id.id_Upload4mLib);
        mUploadFromCam = (Button) global
                .findViewById(R.id.id_Upload4mCam);
        mRemove = (Button) global.findViewById(R.id.id_RemovePic);
        if (new DeviceDetail(getActivity()).isTablet()) {
            ViewGroup parent = (ViewGroup) mUploadFromCam.getParent();
            parent.removeView(mUploadFromCam);
        }
        if (!mCommunityImageview.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(), R.drawable.commimage).getConstantState())) {
            mRemove.setVisibility(View.VISIBLE);
        }

        ImageModifications(global);
        Window window = global.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        global.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        global.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every path through this method ends with isFirstTimeDataLoad false; onResume later sets
        // it back to true.
        if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    setImageFromGallery(data);
                    isFirstTimeDataLoad = false;
                }
            } else {
                isFirstTimeDataLoad = false;
            }
        } else {
            isFirstTimeDataLoad = false;
        }
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

            // Camera results are shown through setImageFromCamera, which also caches the intent
            // and the bytes for the next rebuild of the view.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    isFirstTimeDataLoad = false;
                    setImageFromCamera(data);
                    RequestCommunityDataModel.setCommunityImage(data);
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    mCommunityImageview.setImageBitmap(photo);
                    mBarray = Utils.bitmapToByteAr(photo);
                    if (photo != null) {
                        showReqCommProfPicHint(true);
                    } else {
                        showReqCommProfPicHint(false);
                    }
                }
            }
        } else {
            isFirstTimeDataLoad = false;
        }
    }

    /**
     * Done runs validation only while online; then isClickable and isRequestable must both be
     * true. Utils.enableClickAfterDelay is called once isClickable is cleared, and the name is
     * checked again with CommunityAvailability. The request goes out unless the reply, compared
     * without case, is "This Community already exists".
     */
    @Override
    public void onClick(View v) {

        if (getActivity() != null) {
            switch (v.getId()) {

                case R.id.Req_CommunityDone:
                    if (AllVariables.isNetworkConnected && checkLeftEmptyFields()) {
                        if (AllVariables.isClickable && isRequestable) {
                            AllVariables.isClickable = false;
                            Utils.enableClickAfterDelay();
                            new CommunityAvailability(getActivity(), Utils.encode(mEdCommunityName.getText().toString()), mEdCommunityName, null, new SendAsyncResponse() {
                                @Override
                                public void isFinish(String responseOfCommunity) {
                                    if (!"This Community already exists".equalsIgnoreCase(responseOfCommunity))
                                        requestNewCommunity();
                                }
                            }).execute();
                        }
                    }
                    break;
                case R.id.backfromrequescomm:
                    Utils.hideKeyBoard(getActivity());
                    // Leaves this form immediately by popping the back stack, after hiding the
                    // keyboard.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    break;
                case R.id.id_layout_mapyourcommunity:
                    if (AllVariables.isNetworkConnected)
                        callMapurCommunityFragment();

                    break;


                case R.id.idcommunityImage:
                    // When permissions are missing they are requested here, and the dialog opens
                    // from onRequestPermissionsResult instead.
                    if (checkingcameraandgalleryPermission())
                        uploadImage();
                    break;

                default:

            }
        }
    }

    @Override
    public void isFinish(String result) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        mView = inflater.inflate(R.layout.request_community, container, false);

        inItUi();
        SpannableString ss1 = new SpannableString(mPublicString);
        // Enlarges the leading word by 1.1 times and makes it black; View and Hide keep their size
        // and only turn black.
        ss1.setSpan(new RelativeSizeSpan(1.1f), 0, 6, 0);
        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 6, 0);
        mRPublic.setText(ss1);
        SpannableString ss2 = new SpannableString(mPrivateString);
        ss2.setSpan(new RelativeSizeSpan(1.1f), 0, 7, 0);
        ss2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, 0);
        mRPrivate.setText(ss2);
        SpannableString ss3 = new SpannableString(mViewString);
        ss3.setSpan(new RelativeSizeSpan(1f), 0, 4, 0);
        ss3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, 0);
        mRView.setText(ss3);
        SpannableString ss4 = new SpannableString(mHideString);
        ss4.setSpan(new RelativeSizeSpan(1f), 0, 4, 0);
        ss4.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, 0);
        mRHide.setText(ss4);
        // Touching the name field makes it focusable again; returning false lets the touch carry
        // on to place the cursor.
        mEdCommunityName.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // Hides the keyboard that inItUi asked to show.
        Utils.hideKeyBoard(getActivity());
        return mView;
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Map<String, Integer> perms = new HashMap<>();
        // Each permission starts as granted and is then overwritten by the results returned.
        // Permissions already granted were not in the request, so they keep the default; if only
        // CAMERA was requested and granted, all three read as granted and the dialog opens.
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        if (requestCode == PERMISSION_REQUEST_CAMERAANDGALLERY && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // all requested permissions were granted
                uploadImage();
            } else {//Some Permissions are Denied
                // When no rationale should be shown for any of the three, the snackbar offers a
                // button to the app's system settings page; otherwise it only explains why the
                // permissions are needed.
                if (!getActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                        && !getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //user enabled dont allow checkbox
                    Snackbar mysnackbar = Snackbar.make(mRequestcommunity, "", Snackbar.LENGTH_LONG);
                    Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) mysnackbar.getView();
                    View snackView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_snackbar, null);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                    Button yesBtnTop = (Button) snackView.findViewById(R.id.btn_ok);
                    textViewTop.setText("Please enable camera and external storage permission from settings.!");
                    yesBtnTop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens this app's details page in system settings, where permissions
                            // can be changed by hand.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                    snackbarView.setBackgroundColor(Color.WHITE);
                    snackbarView.addView(snackView, 0);
                    mysnackbar.show();
                } else {
                    Snackbar mysnackbar = Snackbar.make(mRequestcommunity, "", Snackbar.LENGTH_LONG);
                    Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) mysnackbar.getView();
                    View snackView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_snackbar, null);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                    Button yesBtnTop = (Button) snackView.findViewById(R.id.btn_ok);
                    yesBtnTop.setVisibility(View.GONE);
                    textViewTop.setText("For uploading profile picture you need camera and gallery  permission to be allowed.!");
                    textViewTop.setMinHeight(250);
                    snackbarView.setBackgroundColor(Color.WHITE);
                    snackbarView.addView(snackView, 0);
                    mysnackbar.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the scroll view's queue runs the flag change after the pending layout pass
        // rather than during onResume.
        mScrollview.post(new Runnable() {
            public void run() {
                if (!isFirstTimeDataLoad) {
                    isFirstTimeDataLoad = true;
                }
            }
        });
    }

    /*
     * Fetches the user's profile from the server.
     */
    public class GetUserInfo extends AsyncTask<Void, Void, Void> {


        /**
         * Runs off the UI thread: fetches the profile JSON from the main URL plus
         * "/jsonuser/profile.html" with AllVariables.jParser. Any exception leaves mJsonUserInfo
         * null, which onPostExecute reports as a service problem.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (getActivity() != null) {
                    mJsonUserInfo = AllVariables.jParser.get(getActivity().getResources().getString(R.string.mainurl) +
                            "/jsonuser/profile.html", getActivity());

                }
            } catch (Exception e) {
                mJsonUserInfo = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mJsonUserInfo != null) {
                jsonDataComputations(mJsonUserInfo);
                RequestCommunityDataModel.setJSONdata(mJsonUserInfo);
            } else {
                if (getActivity() != null)
                    Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
            }

        }
    }

    /**
     * Reads "statesList", an object from country name to its array of states, and stores the names
     * and the states in the same names() order so index i of each belongs together. It then fills
     * the contact fields; getString throws on a missing key, so if "phone" is missing, phone,
     * address, city, zip and the user country spinner are all left unset.
     */
    public void jsonDataComputations(JSONObject mJsonUserInfo) {
        try {

            mjsonCountries = mJsonUserInfo.getJSONObject("statesList");
            UsersList.setJsonStates(mjsonCountries.toJSONArray(mjsonCountries.names()));
            UsersList.setJsonCountries(mjsonCountries.names());
            // Fills the community country spinner before the profile fields, so it is set even
            // when a profile key is missing.
            addcountries();
            firstnameTxt.setText(mJsonUserInfo.getString("firstName"));
            ed_mLastName.setText(mJsonUserInfo.getString("lastName"));
            ed_Email.setText(mJsonUserInfo.getString("username"));
            ed_Phone.setText(mJsonUserInfo.getString("phone"));
            ed_Address.setText(mJsonUserInfo.getString("address"));
            ed_city.setText(mJsonUserInfo.getString("city"));
            ed_zipcode.setText(mJsonUserInfo.getString("zipcode"));
            userCountry();
        } catch (JSONException e) { // ignored
        }
    }

    /**
     * Builds the user country spinner with the same list as the community one and preselects the
     * profile's "country", matched without case; with no match it selects the placeholder. Its
     * listener loads the user's state list for each real country.
     */
    public void userCountry() {
        if (mjsonCountries.names() != null) {
            ArrayList<String> heading = new ArrayList<String>();
            heading.add(TAG_COUNTRY);
            int countryPosition = 0;
            for (int iloop = 0; iloop < mjsonCountries.names()
                    .length(); iloop++)
                try {
                    heading.add(mjsonCountries.names().get(iloop).toString());
                } catch (JSONException e) {
                }
            // Scans the whole list, so if more than one entry matched, the last match would win.
            for (int iloop = 0; iloop < heading.size(); iloop++) {
                try {
                    if (heading.get(iloop).equalsIgnoreCase(mJsonUserInfo.getString("country"))) {
                        countryPosition = iloop;
                    }
                } catch (JSONException ignored) {
                }
            }

            try {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.simple_spinner_item,
                        heading);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mUserCountrySpinner.setAdapter(adapter);
            } catch (Exception ignored) {
            }
            if (countryPosition != 0)
                mUserCountrySpinner.setSelection(countryPosition);
            else
                mUserCountrySpinner.setSelection(0);

            mUserCountrySpinner.setPrompt(TAG_COUNTRY);
            mUserCountrySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Writes the shared mcountrypoistion right before loadUserStates reads it, as
                    // the community listener does before addstates.
                    mcountrypoistion = position - 1;
                    mUserCountry = parent.getItemAtPosition(position).toString();
                    mUserCountryHint.setVisibility(View.INVISIBLE);
                    // Placeholder picked: the state spinner is emptied and disabled, the hint
                    // shown, and the method returns before any states load.
                    if (position == 0) {
                        Utils.disableClickOnStateSpinner(mUserStateSpinner, false);
                        mUserStateSpinner.setAdapter(null);
                        mUserStateHint.setText(TAG_STATE);
                        mUserStateHint.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        mUserStateHint.setVisibility(View.GONE);
                        mUserStateHint.setText(null);
                        Utils.disableClickOnStateSpinner(mUserStateSpinner, true);
                        // Clears the previous match so a state from the last country is not
                        // selected in the new list.
                        isuserStateIndexzero = false;
                        muserstate_ = 0;
                        loadUserStates();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }


    /**
     * Builds the state list for the chosen user country and preselects the state chosen before
     * (as the form comes back from the map), else the profile's state, if it is in the list.
     */
    protected void loadUserStates() {
        ArrayList<String> heading = new ArrayList<String>();
        try {
            // Reads this country's states from UsersList rather than mjsoneArray, so the user
            // state list does not depend on the community spinner.
            JSONArray Obj = new JSONArray(UsersList.getJsonStates()
                    .get(mcountrypoistion).toString());
            heading.add(TAG_STATE);
            for (int iloop = 0; iloop < Obj.length(); iloop++) {
                heading.add(Obj.get(iloop).toString());
                // Matches the state the user last picked if there is one, else the profile's
                // "state". For states ["A","B","C"] and "b", muserstate_ becomes 1 and the spinner
                // selects position 2, after the placeholder.
                if (Obj.get(iloop).toString().equalsIgnoreCase(mUserState != null ? mUserState : mJsonUserInfo.getString("state"))) {
                    muserstate_ = iloop;
                    isuserStateIndexzero = true;
                }
            }
        } catch (JSONException e) {
        }
        if (getActivity() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, heading);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mUserStateSpinner.setAdapter(adapter);
            mUserStateSpinner.setPrompt(TAG_STATE);
            if (muserstate_ != 0 || isuserStateIndexzero)
                mUserStateSpinner.setSelection(muserstate_ + 1);
            else
                mUserStateSpinner.setSelection(0);
        }
        mUserStateSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stores the text picked, placeholder included; validation rejects the placeholder
                // text.
                mUserState = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
}
