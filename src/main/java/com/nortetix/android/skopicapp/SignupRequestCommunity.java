/*
 * Runs a screen where a user asks for a new community. The user gives the community's name, type,
 * mode, description, address and picture, plus their own contact details. On creation GetUserInfo
 * loads a country-to-states table from the server and fills two pairs of country and state
 * spinners. Both pairs share the field mcountrypoistion to find the states of the picked country.
 * Text watchers keep per-field errors and a 140-character description budget current, and leaving
 * the name field runs an availability check. Tapping Done validates the form in a fixed order,
 * checks availability again, then sends RequestNewCommunity with any map boundaries and the
 * picture bytes, and clears the form when that request reports back.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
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
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.AsyncTask.CommunityAvailability;
import com.nortetix.android.activities.AsyncTask.RequestNewCommunity;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a SendAsyncResponse through isFinish, and installs its own default crash handler
 * from onCreate until onDestroy.
 */
public class SignupRequestCommunity extends Activity implements View.OnClickListener, SendAsyncResponse {
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    /**
     * Placeholder entries put at index 0 of every state and country list; validation treats a
     * selection equal to them as nothing chosen.
     */
    private static final String TAG_STATE = "Select a State";
    private static final String TAG_COUNTRY = "Select a Country";
    /**
     * mcountrypoistion is the index into the states array of the country last picked on either
     * country spinner. It is one less than the spinner position because position 0 holds
     * TAG_COUNTRY. mTextCount is the latest counted description length.
     */
    private int mcountrypoistion, mTextCount = 0;
    private RadioGroup mRGCommunityMode, mRGroupCommunity;
    private RadioButton mRPublic, mRPrivate, mRView, mRHide;
    private LinearLayout mLinerCommunityMode, requestSetting, mRequestcommunity;
    private TextView tv_statusCommunity, mMapurCommunityTxt, mreqComm_ProfPicHint;
    private EditText firstnameTxt, mEdCommunityName, tennatAddressTxt, tenantCityTxt, tennatzipTxt, ed_mLastName, ed_Email, ed_Phone, ed_Address, ed_city, ed_zipcode;
    private Spinner mCommunityCountrySpinner, mUserCountrySpinner, mCommunityStateSpinner, mUserStateSpinner;
    private DeviceDetail mdeviceDetails;
    private ScrollView mScrollview;
    private JSONArray mjsoneArray;
    private LinearLayout mLayoutMapyourcommunity;
    private TextView mUserCountryHint, mUserStateHint;
    private TextView mCommunityCountryHint, mCommunityStateHint, mDone, mCommunitydecripCount;
    /**
     * Moderation and terms flags are kept as Y or N strings. mCommunityState, mUserCountry and
     * mUserState stay null until their spinners report a selection.
     */
    private String mCommunitymoderation = "N", mUserCountry, mUserState,
            mCommunitytermsandservices = "N", mCommunityCountry, mCommunityState, mCommunityNameCheck;
    private Button mRemove, mUploadFromLib, mUploadFromCam;
    private ImageView mCommunityImageview;
    private EditText mEdCommunityDescription;
    /**
     * Bytes of the chosen community picture, passed to RequestNewCommunity; null when no picture
     * has been picked or after clearPreviousData.
     */
    private byte[] mBarray;
    /**
     * Permissions requested together before the picture dialog opens; onRequestPermissionsResult
     * checks these same three by name.
     */
    private String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_GALLERY_AND_CAMERA = 15;
    private CheckBox mIsModerator, mTermsPrivacy;
    /**
     * mCommunityType holds public or private and mCommunityMode holds view or hide; both go into
     * the request as they are.
     */
    public String mCommunityType = "public";
    public String mCommunityMode = "view";
    /**
     * isPublicChecked is true only while Private is selected, and it gates the mode listener.
     * isRequestable starts false and becomes true once a non-empty description within 140 counted
     * characters is typed, so Done does nothing before that.
     */
    private boolean questionIconClick = true, isPublicChecked, isRequestable;
    /**
     * Radio labels; onCreate enlarges and colours only the leading word of each.
     */
    private String mPublicString = "Public  (Community accessible for all the members)";
    private String mPrivateString = "Private  (Members join the community by invitation or by request)";
    private String mViewString = "View  (Activity viewable to all non members but cannot engage or post)";
    private String mHideString = "Hide  (Community completely hidden from all non members)";
    /**
     * Relaunch intent handed to the crash reporter, the handler installed in onCreate, and the
     * handler it replaced, which onDestroy restores.
     */
    private PendingIntent mPendingIntent;
    private Thread.UncaughtExceptionHandler mCrashHandler, mPreviousCrashHandler;
    /**
     * Raw geolocation response, and its statesList object whose keys are the country names shown
     * in both country spinners.
     */
    private JSONObject mJsonUserInfo,mjsonCountries;

    /**
     * Wires the three buttons of the picture dialog. It must run after uploadImage has looked them
     * up, because it reads the button fields rather than taking them as arguments; each button
     * dismisses the dialog before acting.
     */
    private void ImageModifications(final Dialog dialog) {
        mUploadFromLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_PICK on the external images store returns a content URI, which
                // onActivityResult resolves to a file path under IMAGE_ACTIVITY_REQUEST_CODE.
                Intent intent = new Intent(
                        Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,
                        IMAGE_ACTIVITY_REQUEST_CODE);
            }

        });
        mUploadFromCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for a camera before launching capture, so a device without one gets an
                // alert instead of an intent nothing can handle.
                if (getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    dialog.dismiss();
                    // No output URI is given, so the capture result comes back inside the returned
                    // Intent, which onActivityResult reads.
                    Intent intent = new Intent(

                            MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent,
                            CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

                } else {
                    dialog.dismiss();
                    Utils.alertUser(SignupRequestCommunity.this,
                            "Your device doesn't support camera.",
                            null,
                            getResources().getString(R.string.ok));
                }
            }
        });
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removing sets the caption back to PHOTO and the view back to the placeholder
                // drawable, which uploadImage compares against when deciding whether to show
                // Remove.
                showReqCommProfPicHint(false);

                // The gallery path rotates the view on every device, so the rotation is always
                // reset.
                mCommunityImageview.setRotation(0);
                mCommunityImageview.setImageDrawable(ContextCompat
                        .getDrawable(SignupRequestCommunity.this, R.drawable.commimage));
            }

        });

    }

    /**
     * Fills the community country spinner from the keys of mjsonCountries with TAG_COUNTRY in
     * front, so spinner position p maps to states index p - 1. For keys A and B the list is
     * TAG_COUNTRY, A, B, and picking B at position 2 gives index 1. That matches because
     * GetUserInfo built the states array with toJSONArray over the same names() order.
     */
    private void addCountries() {
        final List<String> statesSpace = new ArrayList<String>();
        statesSpace.add(TAG_COUNTRY);
        for (int i = 0; i < mjsonCountries.names().length(); i++) {
            try {
                statesSpace.add(mjsonCountries.names().get(i).toString());
            } catch (JSONException e) {

            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statesSpace);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCommunityCountrySpinner.setAdapter(dataAdapter);
        mCommunityCountrySpinner.setSelection(0);
        mCommunityCountrySpinner.setPrompt(TAG_COUNTRY);
        mCommunityCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(Color.rgb(0, 0, 0));
                // Position 0 is the placeholder, so the first real country maps to index 0 of the
                // states array.
                mcountrypoistion = position - 1;
                mCommunityCountry = parent.getItemAtPosition(position).toString();
                // The pick is also published in Constants.USER_SELECTED_COUNTRY;
                // callMapurCommunityMap, onPause and onResume write the same field.
                Constants.USER_SELECTED_COUNTRY = mCommunityCountry;
                mCommunityCountryHint.setVisibility(View.INVISIBLE);
                if (!TAG_COUNTRY.equalsIgnoreCase(mCommunityCountry)) {
                    // A real country enables the state spinner and rebuilds its list from
                    // mjsoneArray at mcountrypoistion.
                    Utils.disableClickOnStateSpinner(mCommunityStateSpinner, true);
                    addStates();
                    mCommunityStateHint.setText(null);

                } else {
                    // Placeholder branch: the state spinner is disabled and mjsoneArray is pointed
                    // at the states array from UsersList. That array must already be set, as
                    // GetUserInfo does before calling addCountries. This branch is the only place
                    // mjsoneArray is assigned, so addStates reads what it stored here.
                    Utils.disableClickOnStateSpinner(mCommunityStateSpinner, false);
                    // mcountrypoistion moves to the array's current length, the slot where
                    // TAG_STATE is written next. An index read now lands on the placeholder rather
                    // than on a country.
                    mcountrypoistion = UsersList.getJsonStates().length();

                    try {
                        mjsoneArray = new JSONArray();
                        mjsoneArray = UsersList.getJsonStates();
                        mjsoneArray.put(mjsoneArray.length(), TAG_STATE);

                    } catch (JSONException e) {

                    }

                }


                // With no country chosen, the state list is removed entirely and its hint shows
                // the placeholder text instead.
                if (mCommunityCountry.equalsIgnoreCase(TAG_COUNTRY)) {
                    mCommunityStateSpinner.setAdapter(null);
                    mCommunityStateHint.setText(TAG_STATE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    // ---------------------------------------------------------------- SPINNER STATE --------------------------------------------------------

    private void addStates() {

        // Parses the entry at mcountrypoistion as a JSON array of state names; an entry holding
        // two names gives TAG_STATE, first, second. If the entry cannot be parsed, the spinner
        // gets an empty list.
        List<String> statesSpace = new ArrayList<String>();
        try {
            JSONArray mJsoneState = new JSONArray(mjsoneArray.get(mcountrypoistion).toString());
            for (int i = 0; i < mJsoneState.length(); i++) {
                statesSpace.add(mJsoneState.get(i).toString());
            }
            // The placeholder is inserted after parsing so it sits at index 0 and the spinner
            // opens on it.
            statesSpace.add(0, TAG_STATE);

        } catch (JSONException e) {

        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statesSpace);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCommunityStateSpinner.setAdapter(dataAdapter);
        mCommunityStateSpinner.setPrompt(TAG_STATE);
        mCommunityStateSpinner.setSelection(0);
        mCommunityStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the community state is recorded here; checkLeftEmptyFields rejects it while
                // it equals TAG_STATE.
                mCommunityState = parent.getItemAtPosition(position).toString();
                Constants.USER_SELECTED_STATE = mCommunityState;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Opens the map screen tagged FROM REQ_COMMUNITY. AllVariables.isUserDrawing is cleared before
     * launch, and onResume sets it again from whether polygon points exist.
     */
    private void callMapurCommunityMap() {
        AllVariables.isUserDrawing = false;
        Intent intent;
        // Both spinners must hold a selection. The state spinner has none while its adapter is
        // null, that is while no country is chosen, and then the Constants keep their earlier
        // values.
        if (mCommunityStateSpinner.getSelectedItem() != null && mCommunityCountrySpinner.getSelectedItem() != null) {
            Constants.USER_SELECTED_STATE = mCommunityStateSpinner.getSelectedItem().toString();
            Constants.USER_SELECTED_COUNTRY = mCommunityCountrySpinner.getSelectedItem().toString();
        }
        intent = new Intent(SignupRequestCommunity.this, MapurCommunityMap.class).putExtra("FROM", "REQ_COMMUNITY");
        startActivity(intent);

    }

    /**
     * Checks the form top to bottom and stops at the first failure. A failing text field gets
     * focus, a scroll and an inline error; spinners and radio groups get a toast, and the terms
     * box gets an alert. Returns true only when every check passes.
     */
    private boolean checkLeftEmptyFields() {
        if (mEdCommunityName.getText().toString().isEmpty()) {
            mEdCommunityName.requestFocus();
            mScrollview.smoothScrollTo(mEdCommunityName.getLeft(), mEdCommunityName.getTop());
            mEdCommunityName.setError("Please enter Community Name");
            return false;
        } else if (mRPrivate.isChecked() && mRGCommunityMode.getCheckedRadioButtonId()==-1) {
            showError("Please select community mode");
            return false;
        } else if (mEdCommunityDescription.getText().toString().isEmpty()) {
            mEdCommunityDescription.requestFocus();
            mScrollview.smoothScrollTo(mEdCommunityDescription.getLeft(), mEdCommunityDescription.getTop());
            mEdCommunityDescription.requestFocus();
            mEdCommunityDescription.setError("Please enter Community Description");
            return false;
        } else if ((Integer.parseInt(mCommunitydecripCount.getText().toString()) < 0)) {
            mScrollview.smoothScrollTo(mEdCommunityDescription.getLeft(), mEdCommunityDescription.getTop());
            mEdCommunityDescription.requestFocus();
            mEdCommunityDescription.setError("More Then 140 characters");
            return false;
        } else if ((mCommunityCountry == null || mCommunityCountry.equals(TAG_COUNTRY) || "".equalsIgnoreCase(mCommunityCountry))) {
            showError("Please select Community Country");
            return false;
        } else if (tennatAddressTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(tennatAddressTxt.getLeft(), tennatAddressTxt.getTop());
            tennatAddressTxt.requestFocus();
            tennatAddressTxt.setError("Please enter Address");
            return false;
        } else if (tenantCityTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(tenantCityTxt.getLeft(), tenantCityTxt.getTop());
            tenantCityTxt.requestFocus();
            tenantCityTxt.setError("Please enter City");
            return false;
        } else if ((mCommunityState.equals(TAG_STATE) || "".equalsIgnoreCase(mCommunityState))) {
            showError("Please select Community State");
            return false;
        } else if (tennatzipTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(tennatzipTxt.getLeft(), tennatzipTxt.getTop());
            tennatzipTxt.requestFocus();
            tennatzipTxt.setError("Please enter Zipcode");
            return false;

        } else if (tennatzipTxt.getText().toString().length() < 5) {
            mScrollview.smoothScrollTo(tennatzipTxt.getLeft(), tennatzipTxt.getTop());
            tennatzipTxt.requestFocus();
            tennatzipTxt.setError("Please enter valid Zipcode");
            return false;

        } else if (firstnameTxt.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(firstnameTxt.getLeft(), firstnameTxt.getTop());
            firstnameTxt.requestFocus();
            firstnameTxt.setError("Please enter First Name");
            return false;
        } else if (ed_mLastName.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_mLastName.getLeft(), ed_mLastName.getTop());
            ed_mLastName.requestFocus();
            ed_mLastName.setError("Please enter Last Name");
            return false;
        } else if (ed_Email.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_Email.getLeft(), ed_Email.getTop());
            ed_Email.requestFocus();
            ed_Email.setError("Please enter Email");
            return false;
        } else if (!Utils.isValidEmailid(ed_Email.getText().toString())) {
            mScrollview.smoothScrollTo(ed_Email.getLeft(), ed_Email.getTop());
            ed_Email.requestFocus();
            ed_Email.setError("Please enter valid Email");
            return false;
        } else if (ed_Phone.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_Phone.getLeft(), ed_Phone.getTop());
            ed_Phone.requestFocus();
            ed_Phone.setError("Please enter Phone Number");
            return false;
        } else if (ed_Phone.getText().toString().length() < 10) {
            mScrollview.smoothScrollTo(ed_Phone.getLeft(), ed_Phone.getTop());
            ed_Phone.requestFocus();
            ed_Phone.setError("Please enter valid Phone Number");
            return false;

        } else if ((mUserCountry.equals(TAG_COUNTRY) || "".equalsIgnoreCase(mUserCountry))) {
            showError("Please select Your Country");
            return false;
        } else if (ed_Address.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_Address.getLeft(), ed_Address.getTop());
            ed_Address.requestFocus();
            ed_Address.setError("Please enter Your Address");
            return false;
        } else if (ed_city.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_city.getLeft(), ed_city.getTop());
            ed_city.requestFocus();
            ed_city.setError("Please enter Your City");
            return false;
        } else if ((mUserState.equals(TAG_STATE) || "".equalsIgnoreCase(mUserState))) {
            showError("Please select Your State");
            return false;
        } else if (ed_zipcode.getText().toString().isEmpty()) {
            mScrollview.smoothScrollTo(ed_zipcode.getLeft(), ed_zipcode.getTop());
            ed_zipcode.requestFocus();
            ed_zipcode.setError("Please enter Your Zipcode");
            return false;
        } else if (ed_zipcode.getText().toString().length() < 5) {
            mScrollview.smoothScrollTo(ed_zipcode.getLeft(), ed_zipcode.getTop());
            ed_zipcode.requestFocus();
            ed_zipcode.setError("Please enter valid Zipcode");
            return false;
        } else if (!mTermsPrivacy.isChecked()) {
            Utils.alertUser(SignupRequestCommunity.this, "Please agree to Nortetix Terms of Service.", null, "OK");
            return false;
        } else if(mEdCommunityName.getError()!=null){
            return mEdCommunityName.getError().toString().contains("already been requested");
        }
        return true;
    }

    /**
     * Requests only the permissions not yet granted and returns false when any were missing.
     * onRequestPermissionsResult then opens the dialog if all end up granted. Returns true when
     * all three are already held.
     */
    private boolean checkingCameraGalleryPermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (String p : PERMISSIONS) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_GALLERY_AND_CAMERA);
            return false;
        }
        return true;
    }

    /**
     * Resets the whole form once a request has reported back: radio choices, spinners, every text
     * field, both checkboxes, the picture and the image bytes.
     */
    private void clearPreviousData(){
        // Clearing the type group first makes the final mRPublic.setChecked(true) always fire a
        // change, so the Public branch of the group listener hides the mode row again and resets
        // type and mode.
        mRGroupCommunity.clearCheck();
        isPublicChecked = false;
        mRGCommunityMode.clearCheck();
        mLinerCommunityMode.setVisibility(View.GONE);
        mCommunityCountrySpinner.setSelection(0);
        mUserCountrySpinner.setSelection(0);
        mEdCommunityName.setText(null);
        mEdCommunityDescription.setText(null);
        tennatAddressTxt.setText(null);
        tenantCityTxt.setText(null);
        tennatzipTxt.setText(null);
        ed_mLastName.setText(null);
        ed_Email.setText(null);
        ed_Phone.setText(null);
        ed_Address.setText(null);
        ed_city.setText(null);
        ed_zipcode.setText(null);
        // Moderation goes back to ticked and Y, the same defaults inItUi sets.
        mIsModerator.setChecked(true);
        mCommunitymoderation="Y";
        mTermsPrivacy.setChecked(false);
        mCommunitytermsandservices="N";
        firstnameTxt.setText(null);
        mCommunityImageview.setImageDrawable(ContextCompat
                .getDrawable(this, R.drawable.commimage));
        showReqCommProfPicHint(false);
        // setText(null) above also sets mCommunityNameCheck to empty through the name watcher, so
        // a later loss of focus here skips the availability check.
        mEdCommunityName.requestFocus();
        mMapurCommunityTxt.setText("Map your community");
        if (mBarray != null)
            mBarray = null;

        mRPublic.setChecked(true);
    }

    /**
     * Attaches the name watcher, plus the focus listener that runs the server availability check
     * when the name field loses focus.
     */
    private void communityAvailabilityCheck(){

        // checking for existence of community
        mEdCommunityName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading space raises an alert and resets the text trimmed. That setText
                // re-enters this watcher with a non-space first character, which then clears the
                // error.
                if (s.toString().length() > 0) {
                    final char userInputFirstChar = s.toString().charAt(0);
                    if (userInputFirstChar == ' ') {
                        Utils.alertUser(SignupRequestCommunity.this, getResources().getString(R.string.usertyped_space_error), null, getResources().getString(R.string.ok));
                        mEdCommunityName.setText(s.toString().trim());
                    } else {
                        // Regular input typed by user
                        mEdCommunityName.setError(null);
                        // Any other edit hides the availability status and clears the error, so an
                        // earlier result does not stay on a changed name.
                        tv_statusCommunity.setVisibility(View.GONE);
                    }
                }

            }

            public void afterTextChanged(Editable s) {
                // mCommunityNameCheck always holds the latest text, which the focus listener
                // reads.
                mCommunityNameCheck = s.toString();
            }
        });
        mEdCommunityName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // An empty name is not sent for checking.
                    if (mCommunityNameCheck == null || mCommunityNameCheck.length() == 0) {

                        return;
                    }
                    // Runs of whitespace collapse to one space and the ends are trimmed, so Green
                    // Park  becomes Green Park. The same cleaned text, encoded, is what gets
                    // checked.
                    mEdCommunityName.setText(mCommunityNameCheck.replaceAll("\\s+", " ").trim());

                    // CommunityAvailability receives the name field and the status view to report
                    // on; the callback here ignores the output.
                    new CommunityAvailability(SignupRequestCommunity.this, Utils.encode(mCommunityNameCheck.replaceAll("\\s+", " ").trim()),
                            mEdCommunityName, tv_statusCommunity, new SendAsyncResponse() {
                        @Override
                        public void isFinish(String output) {
                        }
                    }).execute();
                }
            }
        });

    }

    private void decreaseCommcount() {

        // Counts the description characters and disables the request when over 140
        mEdCommunityDescription.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 0) {
                    final char userInputFirstChar = s.toString().charAt(0);
                    // A leading space is trimmed away with an alert, as in the name watcher;
                    // re-entering this watcher then runs the counting branch.
                    if (userInputFirstChar == ' ') {
                        Utils.alertUser(SignupRequestCommunity.this, getResources().getString(R.string.usertyped_space_error), null, getResources().getString(R.string.ok));
                        mEdCommunityDescription.setText(s.toString().trim());
                    } else {
                        tv_statusCommunity.setVisibility(View.GONE);
                        mEdCommunityDescription.setError(null);
                        // The count comes from Utils.ignoreSpaceandUrls on the trimmed text, so it
                        // can differ from the raw length. 120 counted gives a counter of 20, and
                        // 141 gives -1, which checkLeftEmptyFields rejects.
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString().trim());
                        mCommunitydecripCount.setText(Integer.toString(140 - mTextCount));
                        // Over budget greys Done and clears isRequestable, so onClick ignores
                        // taps; at 140 or less Done turns white again.
                        if (mTextCount > 140) {

                            mCommunitydecripCount.setTextColor(Color.RED);
                            mEdCommunityDescription.setAnimation(Utils.animateComponent(SignupRequestCommunity.this));
                            mDone.setTextColor(Color.GRAY);
                            isRequestable = false;
                        } else {
                            isRequestable = true;
                            mDone.setTextColor(Color.WHITE);
                            mCommunitydecripCount.setTextColor(Color.BLACK);
                        }
                    }
                } else {
                    // Emptying the field sets the counter back to 140 but leaves isRequestable and
                    // the colours unchanged; the empty-description check in checkLeftEmptyFields
                    // covers this case.
                    mCommunitydecripCount.setText(Integer.toString(140));
                }
            }

            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Looks up every view, sets defaults, builds the linked guideline and terms texts and attaches
     * all listeners, so it needs setContentView to have run. isClickable is set to true here so
     * Done works on a fresh screen.
     */
    private void inItUi() {
        AllVariables.isClickable=true;
        mRGroupCommunity = (RadioGroup) findViewById(R.id.radioCommunityType);
        mRGCommunityMode = (RadioGroup) findViewById(R.id.radioCommunityMode);
        mRPublic = (RadioButton) findViewById(R.id.radioPublic);
        mRPrivate = (RadioButton) findViewById(R.id.radioPrivate);
        mRView = (RadioButton) findViewById(R.id.radioView);
        mRHide = (RadioButton) findViewById(R.id.radioHide);
        mLinerCommunityMode = (LinearLayout) findViewById(R.id.linearCommunityMode);
        tv_statusCommunity = (TextView) findViewById(R.id.tv_statusCommunity);
        mreqComm_ProfPicHint = (TextView) findViewById(R.id.tv_reqComm_editPic);
        requestSetting = (LinearLayout) findViewById(R.id.backfromrequescomm);
        mRequestcommunity = (LinearLayout) findViewById(R.id.mRequestcommunity);
        mCommunityCountrySpinner = (Spinner) findViewById(R.id.communityCountry);
        mDone = (TextView) findViewById(R.id.Req_CommunityDone);
        mEdCommunityName = (EditText) findViewById(R.id.tenantName);
        mCommunityStateHint = (TextView) findViewById(R.id.communityStateHint);
        mUserStateHint = (TextView) findViewById(R.id.userStateHint);
        mMapurCommunityTxt = (TextView) findViewById(R.id.id_tv_mapurcommunityTxt);
        mUserCountryHint = (TextView) findViewById(R.id.tv_UserCountryHint);
        mCommunityCountryHint = (TextView) findViewById(R.id.tv_communityCountryHint);
        mEdCommunityDescription = (EditText) findViewById(R.id.tenantDescription);
        mLayoutMapyourcommunity = (LinearLayout) findViewById(R.id.id_layout_mapyourcommunity);
        tennatAddressTxt = (EditText) findViewById(R.id.tennatAddress);
        mScrollview = (ScrollView) findViewById(R.id.id_loggedInstartcommunityScrollview);
        tenantCityTxt = (EditText) findViewById(R.id.tenantCity);
        mCommunityStateSpinner = (Spinner) findViewById(R.id.tenantState);
        tennatzipTxt = (EditText) findViewById(R.id.tennatzip);
        tennatAddressTxt = (EditText) findViewById(R.id.tennatAddress);
        tenantCityTxt = (EditText) findViewById(R.id.tenantCity);
        tennatzipTxt = (EditText) findViewById(R.id.tennatzip);
        firstnameTxt = (EditText) findViewById(R.id.firstName);
        ed_mLastName = (EditText) findViewById(R.id.lastname);
        ed_Email = (EditText) findViewById(R.id.commun_email);
        mCommunityImageview = (ImageView) findViewById(R.id.idcommunityImage);
        mCommunityImageview.setImageDrawable(ContextCompat
                .getDrawable(this, R.drawable.commimage));
        ed_Phone = (EditText) findViewById(R.id.commu_phone);
        mUserCountrySpinner = (Spinner) findViewById(R.id.country);
        ed_Address = (EditText) findViewById(R.id.commu_addrs);
        ed_city = (EditText) findViewById(R.id.city);
        mUserStateSpinner = (Spinner) findViewById(R.id.state);
        mCommunitydecripCount = (TextView) findViewById(R.id.edtsize);
        ed_zipcode = (EditText) findViewById(R.id.zipo);
        mIsModerator = (CheckBox) findViewById(R.id.cb_Moderator);
        // Moderation starts ticked, so Y is sent unless the user unticks it.
        mIsModerator.setChecked(true);
        mCommunitymoderation = "Y";
        mTermsPrivacy = (CheckBox) findViewById(R.id.cb_terms_privacy);
        mdeviceDetails = new DeviceDetail(this);
        mMapurCommunityTxt.setText("Map your community");
        TextView mtGuidelines = (TextView) findViewById(R.id.id_guideLines);


        // The last word, Guidelines, links to PrivacyTerms; its span runs from the length minus
        // the word's length to the end.
        SpannableStringBuilder mSPuserDetails = new SpannableStringBuilder("You will be the community Owner and Moderator and agree to Nortetix etiquette and community moderator ");
        mSPuserDetails.append("Guidelines");
        mSPuserDetails.setSpan(new ClickableSpan() {
                                   @Override
                                   public void onClick(View widget) {
                                       startActivity(new Intent(SignupRequestCommunity.this, PrivacyTerms.class).putExtra(Constants.FROM_REQUEST, "Guidelines"));
                                   }

                               }
                , mSPuserDetails.length() - "Guidelines".length(), mSPuserDetails.length(), 0);
        mSPuserDetails.setSpan(new ForegroundColorSpan(Color.BLACK)
                , 110, mSPuserDetails.length(), 0);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        mtGuidelines.setMovementMethod(LinkMovementMethod.getInstance());
        mtGuidelines.setText(mSPuserDetails, TextView.BufferType.SPANNABLE);

        TextView mtTerms_Privacy = (TextView) findViewById(R.id.id_termsofservice);
        SpannableStringBuilder mSPuserDetails1 = new SpannableStringBuilder("By Submitting Community Request, you accept to our");
        mSPuserDetails1.append(" terms of service");
        // The span is measured by the word without its leading space. The appended text has 17
        // characters and 16 are subtracted, so the link starts just after the space.
        mSPuserDetails1.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        startActivity(new Intent(SignupRequestCommunity.this, PrivacyTerms.class).putExtra(Constants.FROM_REQUEST, "Terms of Service"));
                                    }

                                }
                , mSPuserDetails1.length() - "terms of service".length(), mSPuserDetails1.length(), 0);
        // privacy is linked the same way after the plain and.
        mSPuserDetails1.append(" and ");
        mSPuserDetails1.append("privacy");
        mSPuserDetails1.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {

                                        startActivity(new Intent(SignupRequestCommunity.this, PrivacyTerms.class).putExtra(Constants.FROM_REQUEST, "Privacy Policy"));

                                    }

                                }
                , mSPuserDetails1.length() - "privacy".length(), mSPuserDetails1.length(), 0);
        mtTerms_Privacy.setMovementMethod(LinkMovementMethod.getInstance());
        mtTerms_Privacy.setText(mSPuserDetails1, TextView.BufferType.SPANNABLE);
        // textWatchers must follow the view lookups above because it attaches to those fields.
        textWatchers();
        mRGroupCommunity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Every type change clears the mode group first. Public hides the mode row and
                // forces view. Private shows the row and sets isPublicChecked, so the mode
                // listener starts recording, and mCommunityMode keeps its last value until View or
                // Hide is chosen.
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

                // Mode changes are ignored unless Private is selected. The clearCheck calls reach
                // here with -1, which matches neither branch.
                if (isPublicChecked) {
                    if (checkedId == R.id.radioView) {
                        mCommunityMode = "view";
                        mRView.setChecked(true);
                        mRHide.setChecked(false);

                    } else if (checkedId == R.id.radioHide) {
                        mCommunityMode = "hide";
                        mRHide.setChecked(true);
                        mRView.setChecked(false);

                    }
                }


            }
        });

        mIsModerator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Kept as Y or N for the request.
                mCommunitymoderation = isChecked ? "Y" : "N";
            }

        });
        mTermsPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The terms flag is tracked as Y or N, while validation reads the checkbox itself.
                mCommunitytermsandservices = isChecked ? "Y" : "N";
            }
        });
        ((LinearLayout) findViewById(R.id.mMainView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(SignupRequestCommunity.this);
            }
        });
        mEdCommunityDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down, the ScrollView parent is told not to take the gesture,
                // so the multiline description scrolls its own text; lifting the finger gives
                // scrolling back. Returning false lets the EditText still handle the touch.
                if (v.getId() == R.id.tenantDescription) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return false;
            }
        });
        mEdCommunityDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Next from the description jumps to the community country spinner and opens it.
                // Each of these editor handlers returns false, so the keyboard's normal Next
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    mCommunityCountrySpinner.performClick();
                    mScrollview.smoothScrollTo(mCommunityCountrySpinner.getLeft(), mCommunityCountrySpinner.getTop());
                }

                return false;
            }
        });
        tennatAddressTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Next scrolls the form to bring the following field into view.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(tenantCityTxt.getLeft(), tenantCityTxt.getTop());
                }

                return false;
            }
        });
        tenantCityTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(mCommunityStateSpinner.getLeft(), mCommunityStateSpinner.getTop());
                    // The state spinner opens only when it has an adapter, that is after a country
                    // has been chosen.
                    if(mCommunityStateSpinner.getAdapter()!=null)
                    mCommunityStateSpinner.performClick();
                }

                return false;
            }
        });
        tennatzipTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next from the zip code opens the map screen through the map row's click
                    // handler.
                    mLayoutMapyourcommunity.performClick();
                }

                return false;
            }
        });
        firstnameTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(ed_mLastName.getLeft(), ed_mLastName.getTop());
                }

                return false;
            }
        });
        ed_mLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(ed_Email.getLeft(), ed_Email.getTop());
                }

                return false;
            }
        });
        ed_Email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(ed_Phone.getLeft(), ed_Phone.getTop());
                }

                return false;
            }
        });
        ed_Phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next from the phone field opens the user country spinner.
                    mUserCountrySpinner.performClick();
                }

                return false;
            }
        });

        ed_Address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mScrollview.smoothScrollTo(ed_city.getLeft(), ed_city.getTop());
                }

                return false;
            }
        });
        // Click handlers, the description counter and the name check are attached last, after
        // every field they use has been found.
        setUIListener();
        decreaseCommcount();
        communityAvailabilityCheck();

    }

    /**
     * Sends every field to RequestNewCommunity with the picture bytes. When AllVariables holds
     * community boundaries, their first two entries are sent and isClickable is cleared; otherwise
     * both boundary arguments are null and isClickable is left alone. In both cases the form is
     * cleared when the task reports back, whatever its output.
     */
    private void requestNewCommunity() {
        Utils.hideKeyBoard(SignupRequestCommunity.this);
        String[] bounds = AllVariables.getCommunityBoundaries();
        if(bounds!=null) {
            AllVariables.isClickable=false;
            new RequestNewCommunity(SignupRequestCommunity.this,
                    mCommunityType,
                    mCommunityMode,
                    mEdCommunityName.getText().toString(),
                    mEdCommunityDescription.getText().toString(),
                    mCommunityCountry,
                    tennatAddressTxt.getText().toString(),
                    tenantCityTxt.getText().toString(),
                    mCommunityState,
                    tennatzipTxt.getText().toString(),
                    firstnameTxt.getText().toString(),
                    ed_mLastName.getText().toString(),
                    ed_Email.getText().toString(),
                    ed_Phone.getText().toString(),
                    mUserCountry,
                    ed_Address.getText().toString(),
                    ed_city.getText().toString(),
                    mUserState,
                    ed_zipcode.getText().toString(),
                    bounds[0],
                    bounds[1],
                    mCommunitymoderation,
                    mBarray, new SendAsyncResponse() {
                @Override
                public void isFinish(String output) {
                    clearPreviousData();
                }
            }).execute();
        }else{
            new RequestNewCommunity(SignupRequestCommunity.this,
                    mCommunityType,
                    mCommunityMode,
                    mEdCommunityName.getText().toString(),
                    mEdCommunityDescription.getText().toString(),
                    mCommunityCountry,
                    tennatAddressTxt.getText().toString(),
                    tenantCityTxt.getText().toString(),
                    mCommunityState,
                    tennatzipTxt.getText().toString(),
                    firstnameTxt.getText().toString(),
                    ed_mLastName.getText().toString(),
                    ed_Email.getText().toString(),
                    ed_Phone.getText().toString(),
                    mUserCountry,
                    ed_Address.getText().toString(),
                    ed_city.getText().toString(),
                    mUserState,
                    ed_zipcode.getText().toString(),
                    null,
                    null,
                    mCommunitymoderation,
                    mBarray, new SendAsyncResponse() {
                @Override
                public void isFinish(String output) {
                    clearPreviousData();
                }
            }).execute();
        }


    }

    /**
     * Routes the back bar, Done, the picture and the map row to this activity's onClick.
     */
    private void setUIListener() {
        requestSetting.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mCommunityImageview.setOnClickListener(this);
        mLayoutMapyourcommunity.setOnClickListener(this);
    }

    /**
     * A centred long toast, used for choices made in spinners or radio groups, which cannot show
     * an inline error.
     */
    private void showError(String error) {
        Toast toast = Toast.makeText(SignupRequestCommunity.this, error,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * The picture caption reads EDIT when a picture is set and PHOTO otherwise.
     */
    private void showReqCommProfPicHint(boolean onOff) {
        if (onOff)
            mreqComm_ProfPicHint.setText("EDIT");
        else
            mreqComm_ProfPicHint.setText("PHOTO");
    }

    /**
     * Clears the error on each address and contact field as soon as it is edited, so errors set by
     * checkLeftEmptyFields disappear on the next keystroke.
     */
    private void textWatchers() {
        tennatAddressTxt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    tennatAddressTxt.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        tenantCityTxt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    tenantCityTxt.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });

        tennatzipTxt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    tennatzipTxt.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        firstnameTxt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    firstnameTxt.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_mLastName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    ed_mLastName.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_Email.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    ed_Email.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });

        ed_Phone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    ed_Phone.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_Address.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    ed_Address.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_city.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    ed_city.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        ed_zipcode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    ed_zipcode.setError(null);
            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows the upload and remove dialog at full width on a transparent background.
     */
    private void uploadImage() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_remove_pic);
        mUploadFromLib = (Button) dialog.findViewById(R.id.id_Upload4mLib);
        mUploadFromCam = (Button) dialog.findViewById(R.id.id_Upload4mCam);
        mRemove = (Button) dialog.findViewById(R.id.id_RemovePic);
        // Remove is shown only when the image differs from the placeholder, compared by drawable
        // constant state, which is the case once a picture has been chosen.
        if (!(mCommunityImageview.getDrawable().getConstantState().equals(ContextCompat
                .getDrawable(this, R.drawable.commimage).getConstantState()))) {
            mRemove.setVisibility(View.VISIBLE);
        }
        // The buttons must be looked up before ImageModifications attaches their listeners.
        ImageModifications(dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // FLAG_WATCH_OUTSIDE_TOUCH lets the dialog window also receive touches outside its bounds.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * When output is exactly Success, clears the spinners, text fields and picture. Unlike
     * clearPreviousData, it leaves the radio choices, checkboxes and mBarray unchanged.
     */
    @Override
    public void isFinish(String output) {
       if(output.equals("Success")) {
           mCommunityCountrySpinner.setSelection(0);
           mUserCountrySpinner.setSelection(0);
           mEdCommunityName.setText(null);
           mEdCommunityDescription.setText(null);
           tennatAddressTxt.setText(null);
           tenantCityTxt.setText(null);
           tennatzipTxt.setText(null);
           ed_mLastName.setText(null);
           ed_Email.setText(null);
           ed_Phone.setText(null);
           ed_Address.setText(null);
           ed_city.setText(null);
           ed_zipcode.setText(null);
           firstnameTxt.setText(null);
           mCommunityImageview.setImageDrawable(ContextCompat
                   .getDrawable(this, R.drawable.commimage));
       }

    }

    /**
     * Loads the geolocation table and the main index on a background thread, then fills both
     * country spinners on the UI thread. It also holds the code for the user-side spinners, which
     * share mcountrypoistion with the community spinners.
     */
    public class GetUserInfo extends AsyncTask<Void, Void, Void> {
        private JSONObject jsonMain;

        @Override
        protected Void doInBackground(Void... voids) {
            // Both URLs are built from the mainurl string resource; the results are kept for
            // onPostExecute.
            mJsonUserInfo = AllVariables.jParser.get(getResources().getString(R.string.mainurl)+"/jsonuser/getGeoLocations.html",SignupRequestCommunity.this);

            jsonMain = AllVariables.jParser.getJSONFromURL(true, getResources().getString(R.string.mainurl) + "/jsonindex/main.html", SignupRequestCommunity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            SessionManager sessionManager = new SessionManager(getApplicationContext());
            try {


                // Nothing is filled when the geolocation fetch returned null, and the country
                // spinners then stay empty.
                if(mJsonUserInfo!=null) {

                    // The image server URL from the main index is saved in the session.
                    sessionManager.setImageServerURL(jsonMain.getString("nortetixImageURL"));
                    mjsonCountries = mJsonUserInfo.getJSONObject("statesList");
                    // UsersList gets the states values in the same order as names(), which both
                    // country lists depend on. It must be set before addCountries, whose
                    // placeholder branch reads it.
                    UsersList.setJsonStates(mjsonCountries.toJSONArray(mjsonCountries.names()));

                    //To Fill userDetails and home Location
                    addCountries();
                    userCountry();
                }
            } catch (JSONException e) {
                // A missing key or malformed JSON shows the service-issue message.
                showError();
            }
        }

        private void showError() {
            Utils.noInternetConnection(SignupRequestCommunity.this, getResources().getString(R.string.serviceissue));
        }

        /**
         * Works like addStates for the user state spinner, except that it reads
         * UsersList.getJsonStates() at mcountrypoistion directly rather than mjsoneArray.
         */
        private void addUserStates() {

            List<String> statesSpace = new ArrayList<String>();
            try {
                JSONArray mJsoneState = new JSONArray(UsersList.getJsonStates()
                        .get(mcountrypoistion).toString());

                for (int i = 0; i < mJsoneState.length(); i++) {
                    statesSpace.add(mJsoneState.get(i).toString());
                }

                statesSpace.add(0, TAG_STATE);

            } catch (JSONException e) {

            }
            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignupRequestCommunity.this, android.R.layout.simple_spinner_item, statesSpace);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mUserStateSpinner.setAdapter(dataAdapter);
            mUserStateSpinner.setPrompt(TAG_STATE);
            mUserStateSpinner.setSelection(0);


            mUserStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // checkLeftEmptyFields rejects mUserState while it equals TAG_STATE.
                    mUserState = parent.getItemAtPosition(position).toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        }

        /**
         * Builds the same list as addCountries for the user country spinner; unlike the community
         * side, it writes nothing to Constants.
         */
        private void userCountry() {

            final List<String> statesSpace = new ArrayList<String>();
            statesSpace.add(TAG_COUNTRY);
            for (int i = 0; i < mjsonCountries.names().length(); i++) {
                try {
                    statesSpace.add(mjsonCountries.names().get(i).toString());
                } catch (JSONException e) {

                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SignupRequestCommunity.this, android.R.layout.simple_spinner_item, statesSpace);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mUserCountrySpinner.setAdapter(dataAdapter);
            mUserCountrySpinner.setSelection(0);

            mUserCountrySpinner.setPrompt(TAG_COUNTRY);
            mUserCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    mUserCountryHint.setVisibility(View.INVISIBLE);
                    // Uses the same position-minus-one mapping and writes the same field as the
                    // community spinner, so the most recent pick on either spinner decides which
                    // states are read next.
                    mcountrypoistion = position - 1;
                    mUserCountry = parent.getItemAtPosition(position).toString();

                    if (!TAG_COUNTRY.equalsIgnoreCase(mUserCountry)) {
                        mUserStateHint.setText(null);
                        Utils.disableClickOnStateSpinner(mUserStateSpinner, true);
                        addUserStates();

                    } else if (mUserCountry.equalsIgnoreCase(TAG_COUNTRY)) {
                        mUserStateSpinner.setAdapter(null);
                        Utils.disableClickOnStateSpinner(mUserStateSpinner, false);
                        mUserStateHint.setText(TAG_STATE);


                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        }
    }

    /**
     * Handles gallery and camera results. It sets the view's rotation to suit the image, shows the
     * image, updates the caption and stores the image bytes in mBarray for the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE) {

            if (resultCode == android.app.Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();

                    // The DATA column gives the file path, used both for the rotation and for
                    // decoding.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    mCommunityImageview.setRotation(Utils.getPerfectRotation(this, uri,
                            cursor.getString(cursor.getColumnIndex(filePathColumn[0]))));
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(getResources(),
                            R.id.profilepic, opt);
                    // bmp is decoded from the file separately from the bitmap shown below, so
                    // recycling bmp later does not affect the view.
                    Bitmap bmp = BitmapFactory.decodeFile(cursor
                            .getString(cursor.getColumnIndex(filePathColumn[0])));

                    mCommunityImageview.setImageBitmap(Utils.decodeSampledBitmapFromResource(
                            getResources(), R.id.profilepic, 100,
                            100));
                    mCommunityImageview.setImageBitmap(BitmapFactory
                            .decodeFile(cursor.getString(cursor
                                    .getColumnIndex(filePathColumn[0]))));
                    cursor.close();
                    // The caption follows whether the file decoded.
                    if (bmp != null) {
                        showReqCommProfPicHint(true);
                    } else {
                        showReqCommProfPicHint(false);
                    }

                    try {
                        // The bytes are taken before bmp is recycled, since a recycled bitmap can
                        // no longer be read. Any exception leaves mBarray as it was.
                        mBarray = Utils.bitmapToByteAr(bmp);

                        if (bmp != null && (!bmp.isRecycled())) {
                            bmp.recycle();

                        }
                    } catch (Exception e) {

                    }


                }

            }

        }
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (data != null) {

                    Uri imageUri = data.getData();

                    Bitmap photo = null;

                    // Tablets read the full image behind the returned URI, together with its
                    // rotation. Other devices use the data extra, a small bitmap, and reset the
                    // rotation to 0.
                    if (mdeviceDetails.isTablet()) {


                        Uri selectedImage = data.getData();
                        try {
                            // If getBitmap throws, photo stays null and the caption below falls
                            // back to PHOTO.
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                            String[] filePathColumn = {MediaStore.Images.Media.DATA};

                            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                            try {
                                cursor.moveToFirst();
                                mCommunityImageview.setRotation(Utils.getPerfectRotation(this, imageUri,
                                        cursor.getString(cursor.getColumnIndex(filePathColumn[0]))));
                            } finally {
                                cursor.close();
                            }
                            mCommunityImageview.setImageBitmap(photo);

                        } catch (IOException e) {
                        }


                    } else {
                        photo = (Bitmap) data.getExtras().get("data");
                        mCommunityImageview.setRotation(0);
                        mCommunityImageview.setImageBitmap(photo);
                    }

                    if (photo != null) {
                        showReqCommProfPicHint(true);
                    } else {
                        showReqCommProfPicHint(false);
                    }
                    // mBarray is replaced by the bytes of the bitmap just shown.
                    mBarray = Utils.bitmapToByteAr(photo);

                }

            }

        }

    }

    /**
     * Dispatches the four views wired in setUIListener.
     */
    @Override
    public void onClick(View clicked) {
        switch (clicked.getId()) {
            case R.id.backfromrequescomm:
                SignupRequestCommunity.this.finish();
                Utils.hideKeyBoard(this);
                break;
             case R.id.Req_CommunityDone:
                // Done needs a connection, a valid form, isClickable and isRequestable, checked in
                // that order. isClickable is cleared before the async check so repeat taps are
                // ignored, and Utils.enableClickAfterDelay is called right after.
                if (AllVariables.isNetworkConnected) {
                    if (checkLeftEmptyFields()) {
                        if (AllVariables.isClickable && isRequestable) {
                            AllVariables.isClickable = false;
                            Utils.enableClickAfterDelay();
                            // The name is checked again at submit time, using the text as typed
                            // and no status view. The request goes out unless the output equals
                            // This Community already exists, ignoring case.
                            new CommunityAvailability(SignupRequestCommunity.this,
                                    Utils.encode(mEdCommunityName.getText().toString()), mEdCommunityName,
                                    null, new SendAsyncResponse() {
                                @Override
                                public void isFinish(String output) {
                                    if (!"This Community already exists".equalsIgnoreCase(output))
                                        requestNewCommunity();
                                }
                            }).execute();
                        }
                    }
                }else{
                    Utils.noInternetConnection(this,"You are not connected to internet");
                }
                break;
            case R.id.idcommunityImage:
                // The picture dialog opens at once when the permissions are held; otherwise
                // onRequestPermissionsResult opens it after they are granted.
                if (checkingCameraGalleryPermission()) {
                    uploadImage();
                }
                break;
            case R.id.id_layout_mapyourcommunity:
                callMapurCommunityMap();
                break;

        }

    }

    /**
     * Installs a crash handler, inflates the layout, wires the UI, starts loading the country data
     * when online, and styles the radio labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pending intent wraps a copy of the launching intent and is passed to
        // Utils.SendLogReports on any uncaught exception.
        mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(
                getIntent()), 4);
        // The previous default handler is saved so onDestroy can restore it.
        mPreviousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        mCrashHandler = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Utils.SendLogReports(SignupRequestCommunity.this, e, mPendingIntent);
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before inItUi, which looks up every view.
        setContentView(R.layout.request_community);
        LinearLayout termsPrivacy = (LinearLayout) findViewById(R.id.terms_privacy);
        termsPrivacy.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(this,R.color.black);
        }
        inItUi();
        // Each touch makes the name field focusable again before the touch is handled normally.
        mEdCommunityName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }

            }
        });
        // GetUserInfo runs only from here, so without a connection the country spinners stay empty
        // and country validation keeps failing on this screen.
        if (AllVariables.isNetworkConnected) {
            new GetUserInfo().execute();
        } else {
            Utils.noInternetConnection(this, "You are not connected to internet");
        }
        SpannableString spannableString = new SpannableString(mPublicString);
        // The spans cover only the leading word: 6 characters for Public, 7 for Private and 4 each
        // for View and Hide. The first two are also enlarged by a tenth.
        spannableString.setSpan(new RelativeSizeSpan(1.1f), 0, 6, 0);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 6, 0);
        mRPublic.setText(spannableString);
        SpannableString spannableString1 = new SpannableString(mPrivateString);
        spannableString1.setSpan(new RelativeSizeSpan(1.1f), 0, 7, 0);
        spannableString1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, 0);
        mRPrivate.setText(spannableString1);
        SpannableString spannableString2 = new SpannableString(mViewString);
        spannableString2.setSpan(new RelativeSizeSpan(1f), 0, 4, 0);
        spannableString2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, 0);
        mRView.setText(spannableString2);
        SpannableString spannableString3 = new SpannableString(mHideString);
        spannableString3.setSpan(new RelativeSizeSpan(1f), 0, 4, 0);
        spannableString3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, 0);
        mRHide.setText(spannableString3);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        // The old handler is restored only if ours is still the default, so a handler installed
        // later by other code is not replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == mCrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(mPreviousCrashHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Snackbar snackbar;
        Snackbar.SnackbarLayout snalayout;
        LayoutInflater inflater;
        View snackBarView;
        TextView textView;
        // Each permission starts at 0, the value of PERMISSION_GRANTED. Any of the three left out
        // of the request because it was already held therefore counts as granted; a request for
        // only CAMERA that is then granted opens the dialog.
        Map<String, Integer> perms = new HashMap<String, Integer>();
        perms.put(Manifest.permission.CAMERA, 0);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        if (requestCode == PERMISSION_GALLERY_AND_CAMERA) {
            // An empty result, as from a cancelled request, does nothing.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    uploadImage();

                } else {
                    // When the system would show a rationale for any of the three, a snackbar
                    // explains the need with its button hidden. Otherwise, as after a permanent
                    // denial, the snackbar's button opens this app's settings page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        snackbar = Snackbar
                                .make(mRequestcommunity, "", Snackbar.LENGTH_LONG);
                        // The custom layout is inserted at index 0 of the snackbar's own layout on
                        // a white background, and the built-in text is left empty.
                        snalayout = (Snackbar.SnackbarLayout) snackbar.getView();
                        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        snackBarView = inflater.inflate(R.layout.custom_snackbar, null);
                        textView = (TextView) snackBarView.findViewById(R.id.tv_text);
                        Button btn = (Button) snackBarView.findViewById(R.id.btn_ok);
                        btn.setVisibility(View.GONE);
                        textView.setText("For uploading community image you need camera and gallery  permission to be allowed.!");
                        textView.setMinHeight(250);
                        snalayout.setBackgroundColor(Color.WHITE);
                        snalayout.addView(snackBarView, 0);
                        snackbar.show();

                    } else {
                        snackbar = Snackbar
                                .make(mRequestcommunity, "", Snackbar.LENGTH_LONG);
                        snalayout = (Snackbar.SnackbarLayout) snackbar.getView();
                        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        snackBarView = inflater.inflate(R.layout.custom_snackbar, null);
                        textView = (TextView) snackBarView.findViewById(R.id.tv_text);
                        Button btn = (Button) snackBarView.findViewById(R.id.btn_ok);
                        textView.setText("Please enable camera and external storage permission from settings.!");
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI points the settings screen at this app.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                            }
                        });
                        snalayout.setBackgroundColor(Color.WHITE);
                        snalayout.addView(snackBarView, 0);
                        snackbar.show();

                    }
                }
            }
        }
    }

    /**
     * Updates the map row and the drawing flags from PolygonPointsData. With points, the row reads
     * View Polygon, drawing is blocked and the Constants selections go back to the placeholders;
     * without points, drawing is allowed.
     */
    @Override
    protected void onPause() {
        super.onPause();


            if (PolygonPointsData.getPolygonPoints() != null) {
                mMapurCommunityTxt.setText("View Polygon");
                AllVariables.dontAllowUsertoDraw = true;
                AllVariables.isUserDrawing = false;
                Constants.USER_SELECTED_COUNTRY=TAG_COUNTRY;
                Constants.USER_SELECTED_STATE=TAG_STATE;
            } else {
                AllVariables.isUserDrawing = true;
                mMapurCommunityTxt.setText("Map your community");
            }

    }


    @Override
    protected void onResume() {
        super.onResume();


            // Runs again when the map screen closes, so a polygon drawn there shows here as View
            // Polygon.
            if (PolygonPointsData.getPolygonPoints() != null) {
                mMapurCommunityTxt.setText("View Polygon");
                AllVariables.dontAllowUsertoDraw = true;
                AllVariables.isUserDrawing = false;
                Constants.USER_SELECTED_COUNTRY=TAG_COUNTRY;
                Constants.USER_SELECTED_STATE=TAG_STATE;
            } else {
                AllVariables.isUserDrawing = true;
                mMapurCommunityTxt.setText("Map your community");
            }

    }


}
