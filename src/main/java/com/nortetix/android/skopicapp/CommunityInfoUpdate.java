/*
 * Lets a user pick one community from a server-loaded list and edit its name, description,
 * address, city, zip code, country, state, newsletter frequency, picture and map boundary, then
 * sends the changes back. getCommunityData fills the community, country and state spinners, either
 * from a network call or from values kept in the shared CommunityDataModel, and each community
 * selection calls showCommunityData to copy that community into the form. Before the map or
 * timeline screens open, and when an edited picture comes back, the form values are written into
 * CommunityDataModel, AllVariables.SPINNER_POS and PolygonPointsData so the form can be restored
 * when the fragment is shown again. The update button validates the form, asks the server about a
 * changed name, and then calls updateCommunityInfo. onCreateView runs init before getCommunityData
 * because the latter uses the views and listeners that init sets up.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;
import com.nortetix.android.utils.VolleySingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityInfoUpdate extends Fragment implements View.OnClickListener {


    /**
     * Request code used when the timeline photo icon needs permissions; onRequestPermissionsResult
     * matches it and, once all three permissions are granted, opens uploadTimelineImages for the
     * current community.
     */
    private static final int PERMISSION_REQUEST_CAMERAANDGALLERY_FOR_TIMELINEIMAGES = 23;
    /**
     * Request code for a camera capture started from the timeline photo flow; its result opens
     * UploadTimeLinePhotosWithCam with from set to timelineImages and with the image count and
     * size held in imgMap.
     */
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FOR_TIMELINE = 102;
    /**
     * Request code given as the target request of UploadTimeLinePhotosWithCam for the community
     * picture, so that fragment's result arrives in onActivityResult carrying the edited picture
     * as resultantBitmap bytes.
     */
    private final int COMMUNITY_IMAGE_CAMERA = 103;
    private TextView mTvMapurCommunity, mDescCount, mCommProfPicHint;
    /**
     * One map per community from the tenantList response, in the same order as mCommList;
     * mPosition picks the row, and its values are both what the form is compared against and what
     * updateCommunityInfo sends.
     */
    ArrayList<HashMap<String, String>> mapArrayList;
    ArrayAdapter<String> mAdapter;
    private ScrollView mScrollview;
    private LinearLayout mCommunityInfoUpdate;
    /**
     * Community names shown in the community spinner, index-aligned with mapArrayList; the update
     * button compares the typed name with the entry at mPosition to decide whether a
     * duplicate-name check is needed.
     */
    ArrayList<String> mCommList;
    private ImageView mImCommImage, mImTImelinePhotos;
    /**
     * bitmap is the full decoded picture from the gallery or from the edit result; putImage is its
     * copy scaled to 512 pixels wide, and a non-null putImage is what gets uploaded as the new
     * community picture.
     */
    private Bitmap bitmap, putImage;
    /**
     * Several watchers reset this, but only the description watcher uses it, as the count from
     * Utils.ignoreSpaceandUrls checked against the 140 limit.
     */
    private int mTextCount;
    /**
     * Request code for a camera capture of the community picture, written to the file whose path
     * is in mCurrPath.
     */
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    /**
     * Request code for a gallery pick of the community picture, returned as a content Uri.
     */
    private final int IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private Button mBtnUpdate;
    /**
     * Counts community spinner selections since getCommunityData began; showCommunityData copies
     * the tenant row into the form only when it is non-zero and no restore is requested.
     */
    int mLoaded;
    /**
     * Index of the shown community in mCommList and mapArrayList; also saved to
     * AllVariables.SPINNER_POS before leaving so the same community is reselected on return.
     */
    int mPosition = 0;
    EditText mEdCommName, mEdCommDescription, mEdCommAddress, mEdCommCity, mEdCommZipCode;
    Spinner mSpCommunity, mSpCountry, mSpStates;
    /**
     * Latest text of each field, set in afterTextChanged; the focus listeners read it when focus
     * leaves to collapse runs of whitespace, so they rely on the watcher having run at least once,
     * which the setText calls in showCommunityData bring about.
     */
    private String mCommunityNameCheck, mCommunityZipCodeCheck, mCommunityAddressCheck, mCommunityCityCheck, mCommunityDesCheck;
    private Button mUploadFromCam, mUploadFromLib, mRemove;
    FragmentActivity mActivity;
    /**
     * Absolute path of the file made by createImageFile; the camera results pass it on as the uri
     * argument to the upload fragment.
     */
    private String mCurrPath;
    /**
     * Permissions checked before both picture flows; a flow opens only when all three are granted.
     */
    private static String[] PERMISSIONS_CAMERAANDGALLERY = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST_CAMERAANDGALLERY = 20;
    private View mView;

    /**
     * Keys shared by the tenantList JSON, the per-community maps and the updateTenantById request,
     * so one name reads the server field, stores it and sends it back.
     */
    static String commNameKey = "name", descriptionKey = "description", addressKey = "address1", countrykey = "country", statekey = "state",
            citykey = "city", zipcodekey = "zipcode";
    /**
     * Lets the response parser store the frequency under the same key that showCommunityData and
     * the update button read.
     */
    static String getNewsletterFrequencyKey() {
        return newsletterFrequency;
    }

    private static String newsletterFrequency = "newsletterFrequency";
    /**
     * Keys for the row id and for the comma-separated latitude and longitude strings that make up
     * the boundary polygon.
     */
    private static String idKey = "id", latKey = "tenantLatitude", langKey = "tenantLangitude";
    /**
     * Image path relative to mSession.getImageServerURL(); any value containing
     * smallCommunityImage is treated as the default picture, which hides Remove and shows the
     * PHOTO hint.
     */
    private static String thumbnailKey = "thumbnailLogo";
    SessionManager mSession;
    /**
     * Stays Unchange until an edited picture arrives in onActivityResult; change makes the update
     * button treat the form as modified and lets onActivityResult replace a default thumbnail
     * path.
     */
    String imgChange = "Unchange";
    /**
     * The first entries of the country and state spinners, which the update button rejects as no
     * selection; comm holds the name loaded for the shown community, and the name focus listener
     * compares against it before asking the server.
     */
    private String TAG_COUNTRY = "Select country", TAG_STATE = "Select state", comm;
    private ArrayList<String> countryArrayList;
    /**
     * State names per country, indexed like countryArrayList; entry 0 holds only TAG_STATE so the
     * placeholder country lines up with a placeholder state list.
     */
    private ArrayList<ArrayList<String>> stateArrayList;
    /**
     * isStateDataChangeNeed lets a country selection swap the state adapter; isDefault becomes
     * true once a loaded community's state was found in its country's list, and both feed the
     * country listener.
     */
    private boolean isStateDataChangeNeed = false, isDefault = false;
    /**
     * True after the country spinner reported at least one selection; showCommunityData clears it
     * when restoring so the next country callback, caused by its own setSelection, does not arm a
     * state swap.
     */
    boolean countrySelected = false;
    /**
     * Last position reported by the state spinner; the restore paths of showCommunityData select
     * it again after rebuilding the state adapter.
     */
    private int selected_item;
    /**
     * Size and count from the last getTotalImageCount answer; kept as a field so the later
     * timeline camera result can pass them to the upload fragment.
     */
    private HashMap<String, String> imgMap = new HashMap<>();
    /**
     * Boundary points of the shown community; rebuilt from the row strings by addPointsToLatLang
     * or replaced by the list in PolygonPointsData after the map screen.
     */
    private ArrayList<LatLng> mLatLng;
    /**
     * True when the shown community has only the default picture, which keeps the Remove button
     * detached and without a listener, or once a removal request has been sent.
     */
    private boolean isRemovePic;
    /**
     * False while the description counts more than 140 characters; both update paths send only
     * when it is true.
     */
    private boolean isClickable;
    private Boolean isCountryChanged = false;
    /**
     * Last community position seen by the restore-path listener, so a callback for the position
     * already shown does not reload the form.
     */
    private int iCurrentSelection = 0;
    /**
     * isDataUpdated, together with AllVariables.isMappedNew, decides whether new map points are
     * written into the row; isDataChanged is passed to showCommunityData as its update flag.
     */
    boolean isDataUpdated, isDataChanged;
    private RadioGroup rgNewsletterFrequency;
    private RadioButton rbMonthly, rbBimonthly, rbWeekly;
    /**
     * Label of the checked newsletter radio button; sent as newsletterFrequency and compared,
     * ignoring case, with the row's value.
     */
    String checkedRadioValue;

    public CommunityInfoUpdate() {

    }

    /**
     * Add Polygon points to latlng arraylist
     */

    private void addPointsToLatLang() {
        // Turns the current row's latitude and longitude strings back into LatLng points. The
        // split trims spaces around commas, so "1.5 , 2.5" yields 1.5 and 2.5. The longitude
        // string needs at least as many entries as the latitude string.
        if (mLatLng.size() != 0) {
            mLatLng.clear();
        }
        List<String> lat = new ArrayList<String>();
        // Arrays.asList gives a fixed-size list; copying into an ArrayList lets the loop remove
        // bad entries.
        lat.addAll(Arrays.asList(mapArrayList.get(mPosition).get(latKey).split("\\s*,\\s*")));
        List<String> lang = new ArrayList<String>();
        lang.addAll(Arrays.asList(mapArrayList.get(mPosition).get(langKey).split("\\s*,\\s*")));
        for (int i = 0; i < lat.size(); i++) {
            // A pair is dropped when either side fails Utils.isDouble, and i steps back so the
            // entry that moved into slot i is checked next. With latitudes 1,x,3 and longitudes
            // 4,5,6 the middle pair is removed, leaving (1,4) and (3,6).
            if (!Utils.isDouble(lat.get(i)) || !Utils.isDouble(lang.get(i))) {
                lat.remove(i);
                lang.remove(i);
                i--;
                continue;
            }
            if (!"".equalsIgnoreCase(lat.get(i))) {
                // Kept pairs are added in the order they appear in the strings.
                LatLng latLng = new LatLng(Double.parseDouble(lat.get(i)), Double.parseDouble(lang.get(i)));
                mLatLng.add(i, latLng);
            }
            int v = mLatLng.size();
        }
    }

    /**
     * Store the polygon points as comma separated latitudes and longitudes of the selected community
     */

    private void addPointsToList() {
        // Writes the points from the map screen into the current row as comma-separated strings.
        // Each point after the first gets a leading comma, then the Arrays.toString output is
        // stripped: latitudes 1.0 and 3.0 become [1.0, ,3.0], then [1.0,,3.0], then [1.0,3.0], and
        // finally 1.0,3.0.
        if (PolygonPointsData.getPolygonPoints() != null) {

            String[] latList = new String[PolygonPointsData.getPolygonPoints().size()];
            String[] langList = new String[PolygonPointsData.getPolygonPoints().size()];
            for (int i = 0; i < PolygonPointsData.getPolygonPoints().size(); i++) {
                if (i != 0)
                    latList[i] = "," + PolygonPointsData.getPolygonPoints().get(i).latitude;
                else
                    latList[0] = "" + PolygonPointsData.getPolygonPoints().get(i).latitude;

                if (i != 0)
                    langList[i] = "," + PolygonPointsData.getPolygonPoints().get(i).longitude;
                else
                    langList[0] = "" + PolygonPointsData.getPolygonPoints().get(i).longitude;

            }
            String latList_finalStr = Arrays.toString(latList).replaceAll("\\s", "").replace(",,", ",").replaceAll("\\[", "").replaceAll("\\]", "");
            String langList_finalStr = Arrays.toString(langList).replaceAll("\\s", "").replace(",,", ",").replaceAll("\\[", "").replaceAll("\\]", "");
            mapArrayList.get(mPosition).put(latKey, latList_finalStr);
            mapArrayList.get(mPosition).put(langKey, langList_finalStr);
        }
        // Clearing both flags makes later calls to showCommunityData rebuild the points from the
        // strings instead of writing them again; this happens even when no points were stored.
        AllVariables.isMappedNew = false;
        isDataUpdated = false;
    }

    /**
     * Clears the focus of the input fields
     */
    final void clearFocus() {
        // Taking focus from each field runs its focus listener, which collapses whitespace and,
        // for the name, may start the duplicate check; focus then moves to the root layout.
        mEdCommName.clearFocus();
        mEdCommAddress.clearFocus();
        mEdCommCity.clearFocus();
        mEdCommZipCode.clearFocus();
        mEdCommDescription.clearFocus();
        mView.findViewById(R.id.ic_comminfoupdate).requestFocus();
    }

    /**
     * Community info init.
     * Validations
     */
    private void init() {
        // Created before getCommunityData installs listeners that call addPointsToLatLang, which
        // reads and clears this list.
        mLatLng = new ArrayList<>();
        Utils.setLayoutMargins((LinearLayout) mView.findViewById(R.id.moderator_comm_info_liner), mActivity, true);
        mView.findViewById(R.id.id_backfromUpdate).setOnClickListener(this);
        mView.findViewById(R.id.id_scrollchild).setOnClickListener(this);
        mView.findViewById(R.id.id_layout_mapyourtenant).setOnClickListener(this);
        mCommProfPicHint = mView.findViewById(R.id.tv_editPic_comInfo);
        mSpCommunity = mView.findViewById(R.id.id_spinner_tenant);
        mSpCountry = mView.findViewById(R.id.id_sp_country);
        mSpStates = mView.findViewById(R.id.id_sp_state);
        mEdCommName = mView.findViewById(R.id.id_ed_commName);
        mBtnUpdate = mView.findViewById(R.id.id_btnupdate);
        mScrollview = mView.findViewById(R.id.id_scrollView);
        mDescCount = mView.findViewById(R.id.id_tv_Count);
        mEdCommAddress = mView.findViewById(R.id.id_ed_address);
        mEdCommDescription = mView.findViewById(R.id.id_ed_commDescrip);
        mEdCommCity = mView.findViewById(R.id.id_ed_city);
        mEdCommZipCode = mView.findViewById(R.id.id_ed_pincode);
        mImCommImage = mView.findViewById(R.id.id_im_commImage);
        mImTImelinePhotos = mView.findViewById(R.id.id_im_timelinePhotos);
        mTvMapurCommunity = mView.findViewById(R.id.id_tv_mapurcommunityTxt);
        mCommunityInfoUpdate = mView.findViewById(R.id.ic_comminfoupdate);
        rgNewsletterFrequency = mView.findViewById(R.id.rg_newsletter);
        rbMonthly = mView.findViewById(R.id.rb_monthly);
        rbBimonthly = mView.findViewById(R.id.rb_bimonthly);
        rbWeekly = mView.findViewById(R.id.rb_weekly);
        mTvMapurCommunity.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mImCommImage.setOnClickListener(this);
        mImTImelinePhotos.setOnClickListener(this);
        Utils.srollInsideEdittext(mEdCommName, R.id.id_ed_commName);
        Utils.srollInsideEdittext(mEdCommAddress, R.id.id_ed_address);
        Utils.srollInsideEdittext(mEdCommDescription, R.id.id_ed_commDescrip);
        Utils.srollInsideEdittext(mEdCommCity, R.id.id_ed_city);
        Utils.srollInsideEdittext(mEdCommZipCode, R.id.id_ed_pincode);
        //Prevent entering emoji
        Utils.filterEmoji(getActivity(), mEdCommName);
        Utils.filterEmoji(getActivity(), mEdCommDescription);
        Utils.filterEmoji(getActivity(), mEdCommAddress);
        Utils.filterEmoji(getActivity(), mEdCommCity);

        // Supplies the image server URL prepended to every thumbnail path.
        mSession = new SessionManager(getActivity());
        mEdCommName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading space raises an alert and the text is replaced by its trimmed form,
                // which runs this watcher again with the trimmed text. isClickable follows the
                // description limit here, not the name.
                mEdCommName.setError(null);
                if (s.toString().length() > 0) {
                    char temp = s.toString().charAt(0);
                    if (temp == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                        isClickable = isDescriptionWithinLimit();
                        mEdCommName.setText(s.toString().trim());
                    }
                } else
                    isClickable = isDescriptionWithinLimit();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the untrimmed text so the focus listener can collapse inner whitespace.
                mCommunityNameCheck = s.toString();
            }
        });
        //Validate for Duplicates Name.
        mEdCommName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // On focus loss the name has runs of whitespace collapsed and is trimmed, so "
                    // Lake   View " becomes "Lake View", and this text replaces the field.
                    if (mCommunityNameCheck != null && mCommunityNameCheck.trim().length() != 0) {
                        mEdCommName.setText(mCommunityNameCheck.replaceAll("\\s+", " ").trim());
                        if (!mCommunityNameCheck.replaceAll("\\s+", " ").trim().equalsIgnoreCase(comm.trim())) {
                            Map<String, String> param = new HashMap<>();
                            param.put("commuName", Utils.encode(mCommunityNameCheck.replaceAll("\\s+", " ").trim()));
                            // The check runs only when the normalized name differs, ignoring
                            // case, from the name loaded for this community.
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/communityCheck.html", param, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // A missing status throws JSONException, which is ignored;
                                        // only the already-exists message, matched ignoring case,
                                        // marks the field and takes focus back to it.
                                        String errorVal = obj.getString(JsonKeys.STATUS);
                                        if (!errorVal.equals("")) {
                                            if (errorVal.equalsIgnoreCase("This Community already exists")) {
                                                mEdCommName.requestFocus();
                                                mEdCommName.setError(errorVal);
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        /**Community Description watcher**/
        mEdCommDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change resets the count; text starting with a space only raises an alert
                // and leaves the counter as it was. Otherwise the remaining allowance is 140 minus
                // the count, so 150 counted characters shows -10 in red and disables update.
                mTextCount = 0;
                // The name field's error is cleared on each description change, and the
                // description's own error is cleared below.
                mEdCommName.setError(null);
                if (s.toString().length() > 0) {
                    char temp = s.toString().charAt(0);
                    if (temp == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                    } else {
                        mEdCommDescription.setError(null);
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                        mDescCount.setText(Integer.toString(140 - mTextCount));
                        if (mTextCount > 140) {
                            mEdCommDescription.setAnimation(Utils.animateComponent(mActivity));
                            mDescCount.setTextColor(Color.RED);
                            isClickable = false;
                            mBtnUpdate.setBackgroundResource(R.drawable.disabled_button);
                        } else {
                            // Back within 140 re-enables update; a failure loading the selector
                            // drawable is ignored and leaves the old background.
                            isClickable = true;
                            mDescCount.setTextColor(Color.BLACK);
                            try {
                                mBtnUpdate.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector_button));
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    // An empty description resets the counter to 140 and allows update; the
                    // emptiness itself is caught by the update button's validation.
                    mDescCount.setText(Integer.toString(140));
                    isClickable = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCommunityDesCheck = s.toString().trim();
            }
        });
        mEdCommDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Collapses whitespace in the trimmed description when focus leaves, unless it
                    // is empty.
                    if (mCommunityDesCheck.trim().length() != 0) {
                        mEdCommDescription.setText(mCommunityDesCheck.replaceAll("\\s+", " ").trim());
                    }
                }
            }
        });
        /**Community address watcher**/
        mEdCommAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The address, city and zip watchers only clear the field error and alert on a
                // leading space; none of them limits length.
                mTextCount = 0;
                mEdCommAddress.setError(null);
                if (s.toString().length() > 0) {
                    char temp = s.toString().charAt(0);
                    if (temp == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                    } else {
                        mEdCommAddress.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCommunityAddressCheck = s.toString().trim();
            }
        });
        mEdCommAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Collapses runs of whitespace in the address on focus loss; an empty field is
                    // left alone.
                    if (mCommunityAddressCheck.trim().length() != 0) {
                        mEdCommAddress.setText(mCommunityAddressCheck.replaceAll("\\s+", " ").trim());
                    }
                }
            }
        });

        /**Community city watcher**/
        mEdCommCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextCount = 0;
                mEdCommCity.setError(null);
                if (s.toString().length() > 0) {
                    char temp = s.toString().charAt(0);
                    if (temp == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                    } else {
                        mEdCommCity.setError(null);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCommunityCityCheck = s.toString().trim();
            }
        });
        mEdCommCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same whitespace handling for the city.
                    if (mCommunityCityCheck.trim().length() != 0) {
                        mEdCommCity.setText(mCommunityCityCheck.replaceAll("\\s+", " ").trim());

                    }
                }
            }
        });

        /**Community ZipCode watcher**/
        mEdCommZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextCount = 0;
                mEdCommZipCode.setError(null);
                if (s.toString().length() > 0) {
                    char temp = s.toString().charAt(0);
                    if (temp == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                    } else {
                        mEdCommZipCode.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCommunityZipCodeCheck = s.toString().trim();
            }
        });

        mEdCommZipCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Same whitespace handling for the zip code; its minimum length of 5 is
                    // checked only by the update button.
                    if (mCommunityZipCodeCheck.trim().length() != 0) {
                        mEdCommZipCode.setText(mCommunityZipCodeCheck.replaceAll("\\s+", " ").trim());
                    }
                }
            }
        });
        rgNewsletterFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The stored value is the checked button's visible label, and the setChecked calls
                // in showCommunityData trigger this too, so loading a community also sets
                // checkedRadioValue.
                int selectedId = checkedId;
                RadioButton selectedBtn = (RadioButton) group.findViewById(selectedId);
                checkedRadioValue = (String) selectedBtn.getText();
                Log.i("checkedRadioValue", checkedRadioValue);
            }
        });
    }

    /**
     * Opens the map fragment for the community boundaries and keeps the entered data
     */
    private void mapBoundaries() {
        // Remembers the community so the restored spinner reselects it after the map screen.
        AllVariables.SPINNER_POS = mPosition;
        MapurCommunityFragment mapFragment = new MapurCommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("COMMUNITY_NAME", "REQUEST_COMMUNITY");
        // The arguments identify this screen to the map fragment through FROM_REQUEST.
        bundle.putString(Constants.FROM_REQUEST, "ComInfoUpdate");
        AllVariables.isUserDrawing = false;
        mapFragment.setArguments(bundle);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.tabcontent, mapFragment, "Mapyourcommunity");
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity state was already saved. The
        // commit runs asynchronously, so the shared data set below is in place before the map
        // fragment builds its views.
        transaction.commitAllowingStateLoss();
        // PolygonPointsData is cleared, mLatLng rebuilt from the row strings, then published, so
        // the map starts from the stored boundary.
        PolygonPointsData.setPolygonPoints(null);
        addPointsToLatLang();
        PolygonPointsData.setPolygonPoints(mLatLng);
        // The form is copied into CommunityDataModel; because the tenant list is then non-null,
        // getCommunityData takes its restore branch when this fragment is shown again.
        CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
        CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
        CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
        CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
        CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
        CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
        CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
        CommunityDataModel.setCommunitiesList(mCommList);
        CommunityDataModel.setTenantDataList(mapArrayList);
        CommunityDataModel.setNewletterFrequency(checkedRadioValue);

    }

    /*****
     * Loads the communities with their countries and states and fills the spinners
     *******/
    private void getCommunityData() {
        // Counting restarts, so the first selection after loading is what makes mLoaded positive.
        mLoaded = 0;
        // Read before this method sets any adapter, so the first restore-path callback counts as a
        // change.
        iCurrentSelection = mSpCommunity.getSelectedItemPosition();
        // Loads from the network only when connected and no tenant list was saved; with a saved
        // list it rebuilds from CommunityDataModel, and when offline without one nothing is
        // loaded.
        if (AllVariables.isNetworkConnected && CommunityDataModel.getTenantDataList() == null) {
            if (mActivity != null)
                AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/getTenantList.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    if (result != null) {
                        Log.i("list", result);
                        AllVariables.mProgress.stopProgressDialogue();
                        // Re-enables the update button's global guard, which is cleared while an
                        // update request is pending.
                        AllVariables.isClickable = true;
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONArray tenantList = obj.getJSONArray("tenantList");
                            // A tenant lacking any of these keys throws JSONException, which stops
                            // parsing at that tenant and skips the country list below.
                            mapArrayList = new ArrayList<HashMap<String, String>>();
                            mCommList = new ArrayList<String>();
                            if (tenantList != null) {
                                for (int i = 0; i < tenantList.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject jsonObject = tenantList.getJSONObject(i);
                                    mCommList.add(jsonObject.getString(commNameKey));
                                    map.put(idKey, jsonObject.getString(idKey));
                                    map.put(latKey, jsonObject.getString(latKey));
                                    map.put(descriptionKey, jsonObject.getString(descriptionKey));
                                    map.put(langKey, jsonObject.getString(langKey));
                                    map.put(addressKey, jsonObject.getString(addressKey));
                                    map.put(thumbnailKey, jsonObject.getString(thumbnailKey));
                                    map.put(countrykey, jsonObject.getString(countrykey));
                                    map.put(statekey, jsonObject.getString(statekey));
                                    map.put(citykey, jsonObject.getString(citykey));
                                    map.put(zipcodekey, jsonObject.getString(zipcodekey));
                                    map.put("count", jsonObject.getString("count"));
                                    map.put(getNewsletterFrequencyKey(), jsonObject.getString("newsletterFrequency"));
                                    mapArrayList.add(map);
                                }
                            }/******* Countries with their states ******/
                            // Each name in statesList is a country whose array holds its states.
                            // Both lists start with a placeholder, so a response {"X":["s1","s2"]}
                            // gives countries [Select country, X] and states [[Select state],
                            // [Select state, s1, s2]].
                            JSONObject jsonObject = obj.getJSONObject("statesList");
                            countryArrayList = new ArrayList<>();
                            stateArrayList = new ArrayList<>();
                            countryArrayList.add(TAG_COUNTRY);
                            ArrayList<String> tmpList = new ArrayList<>();
                            tmpList.add(TAG_STATE);
                            stateArrayList.add(tmpList);
                            for (int i = 0; i < jsonObject.names().length(); i++) {
                                countryArrayList.add(jsonObject.names().get(i).toString());
                                ArrayList<String> listName = new ArrayList<>();
                                listName.add(TAG_STATE);
                                JSONArray jsonArray = jsonObject.getJSONArray(jsonObject.names().get(i).toString());
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    listName.add(jsonArray.getString(j));
                                }
                                stateArrayList.add(listName);
                            }
                        } catch (JSONException e) {
                        }
                        // On a first load countryArrayList stays null when parsing failed before
                        // the country list, and then the country spinner gets no adapter.
                        if (countryArrayList != null) {
                            if (mActivity != null) {
                                mSpCountry.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, countryArrayList));
                                mSpCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The state list is replaced only once
                                        // isStateDataChangeNeed is set. That flag is set here only
                                        // after a community was shown with a matching state
                                        // (isDefault) and one selection has already arrived, and
                                        // it takes effect from the following selection onward.
                                        // A repeated callback for the country whose states are shown keeps them.
                                        if (isStateDataChangeNeed && position != CommunityDataModel.getmSelectedCountryPostion()) {
                                            mSpStates.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, stateArrayList.get(position)));
                                            CommunityDataModel.setmSelectedCountryPostion(position);
                                        }
                                        if (countrySelected && isDefault)
                                            isStateDataChangeNeed = true;
                                        countrySelected = true;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }
                        }
                        if (mCommList != null) {
                            if (mActivity != null) {
                                // Scrolls to the map link once the list is in place.
                                mScrollview.smoothScrollTo(mTvMapurCommunity.getLeft(), mTvMapurCommunity.getTop());
                                mAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, mCommList);
                                mSpCommunity.setAdapter(mAdapter);
                                // The update button appears only after a community list exists.
                                mBtnUpdate.setVisibility(View.VISIBLE);
                                mSpCommunity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // Each selection, including the first one the spinner
                                        // reports after its adapter is set, reads the form from
                                        // the tenant row, since isDataChanged is false and mLoaded
                                        // becomes positive. Switching to another community drops
                                        // any picture not yet sent.
                                        isDataChanged = false;
                                        isStateDataChangeNeed = false;
                                        if (mPosition != position) {
                                            CommunityDataModel.setNewCommImage(null);
                                            putImage = null;
                                        }
                                        mPosition = position;
                                        mLoaded++;
                                        imgChange = "Unchange";
                                        showCommunityData(mPosition, isDataChanged);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });


                            }
                        }

                    } else
                        Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                    // Marked loaded even when the response was null.
                    AllVariables.isDataLoaded = true;
                }
            });
        } else if (CommunityDataModel.getTenantDataList() != null) {
            // The restore branch can only rebuild the country adapter when this instance still
            // holds the parsed country list.
            if (countryArrayList != null) {
                if (mActivity != null) {
                    mSpCountry.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, countryArrayList));
                    mSpCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Same country listener as in the network branch.
                            if (isStateDataChangeNeed && position != CommunityDataModel.getmSelectedCountryPostion()) {
                                mSpStates.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, stateArrayList.get(position)));
                                CommunityDataModel.setmSelectedCountryPostion(position);
                            }
                            if (countrySelected && isDefault)
                                isStateDataChangeNeed = true;
                            countrySelected = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            }
            // isDataChanged true sends the first restored selection through showCommunityData's
            // update branch, which refills the form from the saved snapshot.
            isDataChanged = true;
            if (mBtnUpdate.getVisibility() != View.VISIBLE)
                mBtnUpdate.setVisibility(View.VISIBLE);
            mAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, CommunityDataModel.getCommunitiesList());
            mSpCommunity.setAdapter(mAdapter);
            // Reselects the community saved before leaving.
            mSpCommunity.setSelection(AllVariables.SPINNER_POS);
            mSpCommunity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Only a position different from the last one seen reloads; the first callback
                    // differs from the value read on entry.
                    isCountryChanged = iCurrentSelection != position;
                    iCurrentSelection = position;
                    if (isCountryChanged) {
                        isStateDataChangeNeed = false;
                        if (mPosition != position) {
                            CommunityDataModel.setNewCommImage(null);
                            putImage = null;
                        }
                        mPosition = position;
                        mLoaded++;
                        showCommunityData(mPosition, isDataChanged);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        // Recorded so the restore paths can reselect the same state.
        mSpStates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_item = parent.getSelectedItemPosition();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Asks for the current community's timeline images and, when there are any, opens
     * TimeLineImagesUpdate with them and the community id, pushed on the back stack as
     * timelineUpdate; an empty list opens nothing.
     */
    private void getTimeLineData(String communityID) {
        String url = "/jsonuser/getTimelineImages.html?tenantId=" + communityID;
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        if (url != null && AllVariables.isNetworkConnected) {
            Utils.delayProgressDialog(null, mActivity);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, url, map, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    AllVariables.isDataLoaded = true;
                    // The progress dialog is stopped before parsing, so a response that fails to
                    // parse leaves no dialog open.
                    AllVariables.mProgress.stopProgressDialogue();
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONArray imagesDetails = obj.getJSONArray("imagesDetails");
                        if (imagesDetails.length() != 0) {
                            ArrayList<HashMap<String, String>> mImagesList = new ArrayList<>();
                            HashMap<String, String> map;
                            for (int i = 0; i < imagesDetails.length(); i++) {
                                map = new HashMap<String, String>();
                                JSONObject jsonObject = imagesDetails.getJSONObject(i);
                                map.put("imageId", jsonObject.getString("imageId"));
                                map.put("tmlPhotoDesc", jsonObject.getString("tmlPhotoDesc"));
                                map.put("timelineLogo", jsonObject.getString("timelineLogo"));
                                mImagesList.add(map);

                            }
                            if (!mImagesList.isEmpty()) {
                                TimeLineImagesUpdate mapFragment = new TimeLineImagesUpdate(mImagesList, communityID);
                                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(android.R.id.tabcontent, mapFragment);
                                transaction.addToBackStack("timelineUpdate");
                                transaction.commit();
                            }
                        }

                    } catch (JSONException e) {
                    } catch (IllegalStateException e) {
                    }


                }
            });
        }
    }

    /**
     * Asks for the community's image count and size and opens the camera only when fewer than 15
     * images exist; otherwise it alerts. A count of 14 opens the camera, 15 shows the alert.
     */
    private void getTimeLineImgSizeCountForCamera(String communityID) {
        String url = "/jsonuser/getTotalImageCount.html?tenantId=" + communityID;
        final ArrayList<HashMap<String, String>> imgList = new ArrayList<>();
        if (url != null && AllVariables.isNetworkConnected) {
            AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, url, null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    AllVariables.isDataLoaded = true;
                    if (result != null) {
                        AllVariables.mProgress.stopProgressDialogue();
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            // Stored in the imgMap field so onActivityResult can pass the same
                            // size and count to the upload fragment after the capture.
                            imgMap.put("size", jsonObject.getString("size"));
                            imgMap.put("count", jsonObject.getString("count"));

                            imgList.add(imgMap);
                            int imageCount = Integer.parseInt(imgMap.get("count"));

                            if (imageCount < 15) {
                                File photoFile = null;
                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera opens only if some app handles the capture intent and
                                // the output file could be created; the FileProvider Uri lets that
                                // app write to the file, and mCurrPath keeps its path for the
                                // result.
                                if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                                    // Create the File where the photo should go
                                    try {
                                        photoFile = createImageFile();
                                    } catch (IOException ex) {
                                        // Error occurred while creating the File
                                    }
                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        Uri photoURI = FileProvider.getUriForFile(mActivity,
                                                "com.nortetix.android.skopicapp.provider",
                                                photoFile);
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FOR_TIMELINE);

                                    }
                                }
                            } else {
                                Utils.alertUser(mActivity, "You have exceed the limit to add more images please remove some images.", null, mActivity.getResources().getString(R.string.ok));
                            }
                        } catch (JSONException e) {

                        }
                    }

                }
            });

        }
    }

    /**
     * Same count check as the camera variant, but under 15 it opens OpenGallery with the current
     * row's id and the count and size parsed as integers.
     */
    private void getTimeLineImgSizeCountForGallery(String communityID) {
        String url = "/jsonuser/getTotalImageCount.html?tenantId=" + communityID;
        final ArrayList<HashMap<String, String>> imgList = new ArrayList<>();
        if (url != null && AllVariables.isNetworkConnected) {
            Utils.delayProgressDialog(null, mActivity);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, url, null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            imgMap.put("size", jsonObject.getString("size"));
                            imgMap.put("count", jsonObject.getString("count"));

                            imgList.add(imgMap);
                            int imageCount = Integer.parseInt(imgMap.get("count"));
                            if (imageCount < 15) {
                                Bundle obj = new Bundle();
                                obj.putString("id", mapArrayList.get(mPosition).get(idKey));
                                obj.putInt("count", Integer.parseInt(imgMap.get("count")));
                                obj.putInt("size", Integer.parseInt(imgMap.get("size")));
                                Fragment fragment = new OpenGallery();
                                fragment.setArguments(obj);
                                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(android.R.id.tabcontent, fragment, "openGalary");
                                fragmentTransaction.addToBackStack("openGalary");
                                fragmentTransaction.commit();
                            } else {
                                Utils.alertUser(mActivity, "You have exceed the limit to add more images please remove some images.", null, mActivity.getResources().getString(R.string.ok));
                            }
                        } catch (JSONException e) {
                        }
                    }

                }
            });

        }
    }

    /**
     * Shows the dialog's Remove button, labeled Remove Photos, only when the server reports at
     * least one timeline image, and hides it otherwise. The dialog is shown before this answer
     * arrives, so the button can appear or vanish while it is open.
     */
    private void ifImagesAreAvailable(String tenantID, final Button remove) {
        String url = "/jsonuser/getTimelineImages.html?tenantId=" + tenantID;
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");

        if (AllVariables.isNetworkConnected) {
            Utils.delayProgressDialog(null, mActivity);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, url, map, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    try {
                        JSONObject obj = new JSONObject(result);
                        JSONArray imagesDetails = obj.getJSONArray("imagesDetails");
                        if (imagesDetails.length() != 0) {
                            remove.setVisibility(View.VISIBLE);
                            remove.setText("Remove Photos");
                        } else {
                            remove.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                    } catch (IllegalStateException e) {
                    }

                }
            });
        }


    }

    /**
     * Fills the form for community pos along one of three paths: update restores the snapshot
     * saved in CommunityDataModel, a positive mLoaded copies the tenant row, and otherwise the
     * snapshot is used with the spinners' current positions.
     */
    final void showCommunityData(int pos, boolean update) {
        if (update) {
            mEdCommName.setText(CommunityDataModel.getCommunityName());
            comm = CommunityDataModel.getCommunityName();
            mEdCommDescription.setText(CommunityDataModel.getCommunityDes());
            mEdCommAddress.setText(CommunityDataModel.getCommunityAddres());
            mEdCommCity.setText(CommunityDataModel.getCommuntityCity());
            mEdCommZipCode.setText(CommunityDataModel.getCommuntityZipCode());
            // Country comes from the saved position, the state list is rebuilt for that country
            // and the saved state index is reselected.
            mSpCountry.setSelection(CommunityDataModel.getmSelectedCountryPostion());
            mSpStates.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, stateArrayList.get(CommunityDataModel.getmSelectedCountryPostion())));
            mSpStates.setSelection(selected_item);
            // The saved frequency must not be null; a value other than the three names leaves the
            // radio group as it was.
            if (CommunityDataModel.getNewsletterFrequency().equalsIgnoreCase("monthly")) {
                rbMonthly.setChecked(true);
            } else if (CommunityDataModel.getNewsletterFrequency().equalsIgnoreCase("bimonthly")) {
                rbBimonthly.setChecked(true);
            } else if (CommunityDataModel.getNewsletterFrequency().equalsIgnoreCase("weekly")) {
                rbWeekly.setChecked(true);
            }
            // Cleared so the country callback caused by the setSelection above does not arm a
            // state swap.
            countrySelected = false;
            isDataChanged = false;
            // With no picture picked in this instance, the server thumbnail is loaded into both
            // image views; the hint reads PHOTO for the default image and EDIT otherwise.
            if (bitmap == null) {
                if (mapArrayList.get(pos).get(thumbnailKey).contains("smallCommunityImage"))
                    showCommProfPicHint(false);
                else
                    showCommProfPicHint(true);

                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(pos).get(thumbnailKey), mImTImelinePhotos, true, 15, R.drawable.commimage);
                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(pos).get(thumbnailKey), mImCommImage, true, 15, R.drawable.commimage);

            } else {
                if (mapArrayList.get(pos).get(thumbnailKey).contains("smallCommunityImage"))
                    showCommProfPicHint(false);
                else
                    showCommProfPicHint(true);

                // A picked picture is shown from CommunityDataModel rather than reloaded from the
                // server.
                mImCommImage.setImageBitmap(CommunityDataModel.getNewCommImage());
                mImTImelinePhotos.setImageBitmap(CommunityDataModel.getNewCommImage());

            }
            // Points returned from the map screen replace the current list.
            if (PolygonPointsData.getPolygonPoints() != null) {
                mLatLng = PolygonPointsData.getPolygonPoints();
            }


        } else if (mLoaded != 0) {
            // Tenant-row path; the loaded name also becomes comm for the duplicate-name check.
            mEdCommName.setText(mCommList.get(pos));
            comm = mCommList.get(pos);
            mEdCommDescription.setText(mapArrayList.get(pos).get(descriptionKey));
            mEdCommAddress.setText(mapArrayList.get(pos).get(addressKey));
            mEdCommCity.setText(mapArrayList.get(pos).get(citykey));
            mEdCommZipCode.setText(mapArrayList.get(pos).get(zipcodekey));
            if (mapArrayList.get(pos).get(newsletterFrequency).equalsIgnoreCase("monthly")) {
                rbMonthly.setChecked(true);
            } else if (mapArrayList.get(pos).get(newsletterFrequency).equalsIgnoreCase("bimonthly")) {
                rbBimonthly.setChecked(true);
            } else if (mapArrayList.get(pos).get(newsletterFrequency).equalsIgnoreCase("weekly")) {
                rbWeekly.setChecked(true);
            }
            // New points from the map are written into the row strings only when both flags are
            // set; otherwise mLatLng is rebuilt from those strings.
            if (AllVariables.isMappedNew && isDataUpdated)
                addPointsToList();
            else
                addPointsToLatLang();
            // A picture picked but not yet sent stays shown after reselecting, and bitmap is
            // cleared.
            if (CommunityDataModel.getNewCommImage() != null) {
                mImCommImage.setImageBitmap(CommunityDataModel.getNewCommImage());
                mImTImelinePhotos.setImageBitmap(CommunityDataModel.getNewCommImage());
                bitmap = null;
            } else {
                if (mapArrayList.get(pos).get(thumbnailKey).contains("smallCommunityImage"))
                    showCommProfPicHint(false);
                else
                    showCommProfPicHint(true);
                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(pos).get(thumbnailKey), mImCommImage, true, 15, R.drawable.commimage);

                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(pos).get(thumbnailKey), mImTImelinePhotos, true, 15, R.drawable.commimage);

            }
            // The country index is found ignoring case, but contains is case-sensitive, so the
            // loop runs only when an exact match exists; with no match pos_country stays 0, the
            // placeholder.
            int pos_country = 0, pos_state = 0;
            if (countryArrayList.contains(mapArrayList.get(pos).get(countrykey))) {
                for (int i = 0; i < countryArrayList.size(); i++) {
                    if (countryArrayList.get(i).equalsIgnoreCase(mapArrayList.get(pos).get(countrykey))) {
                        pos_country = i;
                        mSpCountry.setSelection(pos_country);
                        CommunityDataModel.setmSelectedCountryPostion(mSpCountry.getSelectedItemPosition());
                        break;
                    }
                }
            }
            // When the row's state is in that country's list, the state adapter is swapped, the
            // state selected and isDefault set, which lets later country changes refill the state
            // list. A state not found leaves the state adapter unchanged.
            if (stateArrayList.get(pos_country).contains(mapArrayList.get(pos).get(statekey))) {
                ArrayList<String> tempList = stateArrayList.get(pos_country);
                mSpStates.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, stateArrayList.get(pos_country)));
                for (int j = 0; j < tempList.size(); j++) {
                    if (tempList.get(j).equalsIgnoreCase(mapArrayList.get(pos).get(statekey))) {
                        pos_state = j;
                        mSpStates.setSelection(pos_state);
                        CommunityDataModel.setSelectedStatePosition(mSpStates.getSelectedItemPosition());
                        break;
                    }
                }
                isDefault = true;
            }
        } else {
            // Fallback path when no selection has been counted: snapshot values with whatever
            // country the spinner already shows.
            mEdCommName.setText(CommunityDataModel.getCommunityName());
            comm = CommunityDataModel.getCommunityName();
            mEdCommDescription.setText(CommunityDataModel.getCommunityDes());
            mEdCommAddress.setText(CommunityDataModel.getCommunityAddres());
            mEdCommCity.setText(CommunityDataModel.getCommuntityCity());
            mEdCommZipCode.setText(CommunityDataModel.getCommuntityZipCode());
            mSpCountry.setSelection(mSpCountry.getSelectedItemPosition());
            mSpStates.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_dropdown_item_1line, stateArrayList.get(mSpCountry.getSelectedItemPosition())));
            mSpStates.setSelection(selected_item);
            if (CommunityDataModel.getNewsletterFrequency().equalsIgnoreCase("monthly")) {
                rbMonthly.setChecked(true);
            } else if (CommunityDataModel.getNewsletterFrequency().equalsIgnoreCase("bimonthly")) {
                rbBimonthly.setChecked(true);
            } else if (CommunityDataModel.getNewsletterFrequency().equalsIgnoreCase("weekly")) {
                rbWeekly.setChecked(true);
            }
            if (CommunityDataModel.getNewCommImage() != null) {
                mImCommImage.setImageBitmap(CommunityDataModel.getNewCommImage());
                mImTImelinePhotos.setImageBitmap(CommunityDataModel.getNewCommImage());
                bitmap = null;
            } else {
                if (mapArrayList.get(pos).get(thumbnailKey).contains("smallCommunityImage"))
                    showCommProfPicHint(false);
                else
                    showCommProfPicHint(true);
                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(pos).get(thumbnailKey), mImCommImage, true, 15, R.drawable.commimage);

                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(pos).get(thumbnailKey), mImTImelinePhotos, true, 15, R.drawable.commimage);

            }

            isDataChanged = false;
            if (PolygonPointsData.getPolygonPoints() != null) {
                mLatLng = PolygonPointsData.getPolygonPoints();
            }
        }
        int v = mLatLng.size();

    }

    /**
     * EDIT marks an existing custom picture, PHOTO the default one.
     */
    private void showCommProfPicHint(boolean isEdit) {
        mCommProfPicHint.setText(isEdit ? "EDIT" : "PHOTO");
    }

    /**
     * An empty description is within the limit; otherwise the count from Utils.ignoreSpaceandUrls
     * must be at most 140, so 140 passes and 141 fails.
     */
    private boolean isDescriptionWithinLimit() {
        String desc = mEdCommDescription.getText().toString();
        return desc.length() == 0 || Utils.ignoreSpaceandUrls(desc) <= 140;
    }

    /**
     * Shows the picture dialog with library, camera and remove choices; imageModifications wires
     * the buttons.
     */
    private void updateCommunityImage() {
        PackageManager pm = mActivity.getPackageManager();
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_remove_pic);
        mUploadFromLib = dialog.findViewById(R.id.id_Upload4mLib);
        mUploadFromCam = dialog.findViewById(R.id.id_Upload4mCam);
        mRemove = dialog.findViewById(R.id.id_RemovePic);
        mRemove.setVisibility(View.VISIBLE);
        // Remove is taken out of the layout when the thumbnail is the default; with no list loaded
        // it stays visible and isRemovePic keeps its earlier value.
        if (mapArrayList != null)
            if (mapArrayList.get(mPosition).get(thumbnailKey).contains("smallCommunityImage")) {
                mRemove.setVisibility(View.INVISIBLE);
                isRemovePic = true;
                ((ViewGroup) mRemove.getParent()).removeView(mRemove);
            } else
                isRemovePic = false;

        // Tablets and devices without a camera lose the camera button.
        if (new DeviceDetail(mActivity).isTablet()) {
            ((ViewGroup) mUploadFromCam.getParent()).removeView(mUploadFromCam);
            mUploadFromLib.setPadding(0, 0, 0, 10);
        } else if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ((ViewGroup) mUploadFromCam.getParent()).removeView(mUploadFromCam);
        }
        // Called after the layout changes, so the remove decision passed in matches what the
        // dialog shows.
        imageModifications(dialog, isRemovePic);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full width, content height and a transparent window background, so only the layout's own
        // drawing shows.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Timeline photo dialog reusing the picture layout; each choice saves the form to
     * CommunityDataModel and AllVariables.SPINNER_POS, since the next screen replaces this
     * fragment.
     */
    private void uploadTimelineImages(final String communityId) {
        PackageManager pm = mActivity.getPackageManager();
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.upload_remove_pic);

        TextView askSayTxt = dialog.findViewById(R.id.tv_ask_or_say);
        askSayTxt.setText("Choose Photos");

        Button uploadFromLib = dialog.findViewById(R.id.id_Upload4mLib);
        Button uploadFromCam = dialog.findViewById(R.id.id_Upload4mCam);
        Button remove = dialog.findViewById(R.id.id_RemovePic);


        // The Remove button's visibility is settled asynchronously by the server answer.
        ifImagesAreAvailable(mapArrayList.get(mPosition).get(idKey), remove);
        if (new DeviceDetail(mActivity).isTablet()) {
            ((ViewGroup) uploadFromCam.getParent()).removeView(uploadFromCam);
            uploadFromLib.setPadding(0, 0, 0, 10);
        } else if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            ((ViewGroup) uploadFromCam.getParent()).removeView(uploadFromCam);
        }

        uploadFromLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The count request is asynchronous, so the snapshot below is stored before the
                // answer opens OpenGallery.
                getTimeLineImgSizeCountForGallery(communityId);
                AllVariables.SPINNER_POS = mPosition;
                CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
                CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
                CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
                CommunityDataModel.setCommunitiesList(mCommList);
                CommunityDataModel.setTenantDataList(mapArrayList);
                CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
                CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
                CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
                CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
                CommunityDataModel.setNewletterFrequency(checkedRadioValue);

            }
        });
        uploadFromCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same order as the library choice: the snapshot is stored while the count request
                // is pending.
                getTimeLineImgSizeCountForCamera(communityId);

                AllVariables.SPINNER_POS = mPosition;
                CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
                CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
                CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
                CommunityDataModel.setCommunitiesList(mCommList);
                CommunityDataModel.setTenantDataList(mapArrayList);
                CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
                CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
                CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
                CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
                CommunityDataModel.setNewletterFrequency(checkedRadioValue);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllVariables.SPINNER_POS = mPosition;
                CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
                CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
                CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
                CommunityDataModel.setCommunitiesList(mCommList);
                CommunityDataModel.setTenantDataList(mapArrayList);
                CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
                CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
                CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
                CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
                CommunityDataModel.setNewletterFrequency(checkedRadioValue);
                // Remove opens the image list screen through getTimeLineData rather than deleting
                // anything here.
                getTimeLineData(mapArrayList.get(mPosition).get(idKey));
                dialog.dismiss();

            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Wires the picture dialog; the library choice starts an ACTION_PICK on external images with
     * IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void imageModifications(final Dialog dialog, boolean isRemovePic) {
        mUploadFromLib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_ACTIVITY_REQUEST_CODE);
            }
        });

        // Remove gets a listener only when the community has a custom picture.
        if (!isRemovePic) {
            mRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Map<String, String> param = new HashMap<>();
                    param.put(idKey, mapArrayList.get(mPosition).get(idKey));

                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/removeCmtImage.html", param, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            if (result != null) {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if (obj.has(JsonKeys.STATUS)) {
                                        String val = obj.getString(JsonKeys.STATUS);
                                        // On success both image views show the default drawable,
                                        // the cached thumbnail is dropped from the Volley cache so
                                        // a later load fetches it again, and the row's thumbnail
                                        // becomes the default path so the hint and the next dialog
                                        // treat it as default. The other keys are written back
                                        // with their own values.
                                        if (val.equalsIgnoreCase("success")) {
                                            mImCommImage.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
                                                    R.drawable.commimage));
                                            mImTImelinePhotos.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
                                                    R.drawable.commimage));
                                            HashMap<String, String> map = mapArrayList.get(mPosition);
                                            VolleySingleton.getInstance().getRequestQueue().getCache().remove(mSession.getImageServerURL() + mapArrayList.get(mPosition).get(thumbnailKey));
                                            map.put(idKey, map.get(idKey));
                                            map.put(latKey, map.get(latKey));
                                            map.put(descriptionKey, map.get(descriptionKey));
                                            map.put(langKey, map.get(langKey));
                                            map.put(addressKey, map.get(addressKey));
                                            map.put(citykey, map.get(citykey));
                                            map.put(zipcodekey, map.get(zipcodekey));
                                            map.put(countrykey, map.get(countrykey));
                                            map.put(statekey, map.get(statekey));
                                            map.put(thumbnailKey, "images/smallCommunityImage.png");
                                            mapArrayList.set(mPosition, map);
                                            showCommProfPicHint(false);
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            } else
                                Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                        }
                    });
                    // Set as soon as the request is sent, before its answer.
                    CommunityInfoUpdate.this.isRemovePic = true;
                }
            });
        }

        // Camera capture for the community picture writes to a file from createImageFile; the
        // result comes back with CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
        mUploadFromCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                File photoFile = null;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(mActivity,
                                "com.nortetix.android.skopicapp.provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                }

            }
        });
    }

    /**
     * Creates an empty JPEG file in the app's external Pictures directory named IMG_ plus a
     * yyyyMMdd_HHmmss timestamp; File.createTempFile adds a unique part before .jpg, so two
     * captures in the same second still get distinct files, and it uses the default temp directory
     * if the directory is null.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";

        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg",         /* suffix */
                mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                /* directory */
        );

        // Save the file path
        mCurrPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery pick: any earlier new picture is cleared, the file path is read from the DATA
        // column, the view is rotated by Utils.getPerfectRotation and the file is decoded. Scaling
        // keeps the aspect ratio at 512 wide, so 1024x768 becomes 512x384.
        if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CommunityDataModel.setNewCommImage(null);
            if (null != data) {
                // Image was saved at this Uri
                bitmap = putImage = null;
                Uri imageUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor c = mActivity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                c.moveToFirst();
                mImCommImage.setRotation(Utils.getPerfectRotation(mActivity, imageUri, c.getString(c.getColumnIndex(filePathColumn[0]))));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(c.getString(c.getColumnIndex(filePathColumn[0])), options);
                bitmap = BitmapFactory.decodeFile(c.getString(c.getColumnIndex(filePathColumn[0])));
                c.close();
                mImCommImage.setImageBitmap(bitmap);
                // A file that does not decode leaves bitmap null; getWidth then throws, the server
                // thumbnail is reloaded, Invalid Image is shown and putImage stays null, so no
                // edit screen opens.
                try {
                    double ratio = 512.0 / bitmap.getWidth();
                    putImage = Bitmap.createScaledBitmap(bitmap, 512, ((int) (bitmap.getHeight() * ratio)), true);

                } catch (Exception ex) {
                    Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mapArrayList.get(mPosition).get(thumbnailKey), mImCommImage, true, 15, R.drawable.commimage);
                    Toast.makeText(mActivity, "Invalid Image", Toast.LENGTH_SHORT).show();
                }
                // The edit screen targets this fragment with COMMUNITY_IMAGE_CAMERA, so its result
                // comes back to this method.
                if (putImage != null) {
                    Bundle bundle = new Bundle();
                    Fragment fragment = new UploadTimeLinePhotosWithCam();
                    fragment.setTargetFragment(this, COMMUNITY_IMAGE_CAMERA);
                    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent, fragment, "tmCamUploade");
                    fragmentTransaction.addToBackStack("tmCamUploade");
                    bundle.putString("from", "communityPicture");
                    bundle.putString("uri", getRealPathFromURI(imageUri));
                    fragment.setArguments(bundle);
                    fragmentTransaction.commit();
                }

            }
        }
        // A camera capture for the picture goes to the same edit screen with the captured file
        // path.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.i("test", "string");
            if (null != mCurrPath) {
                Bundle bundle = new Bundle();
                Fragment fragment = new UploadTimeLinePhotosWithCam();
                fragment.setTargetFragment(this, COMMUNITY_IMAGE_CAMERA);
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, fragment, "tmCamUploade");
                fragmentTransaction.addToBackStack("tmCamUploade");
                bundle.putString("from", "communityPicture");
                bundle.putString("uri", mCurrPath);
                fragment.setArguments(bundle);
                fragmentTransaction.commit();
            }
        }
        // A timeline capture goes to the upload screen with the file, the community id and the
        // count and size saved before the camera opened; no target is set, so no result returns
        // here. The commit runs asynchronously, so the snapshot that follows is stored first.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_FOR_TIMELINE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = new Bundle();
            Fragment fragment = new UploadTimeLinePhotosWithCam();
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, fragment, "tmCamUploade");
            fragmentTransaction.addToBackStack("tmCamUploade");
            bundle.putString("from", "timelineImages");
            bundle.putString("uri", mCurrPath);
            bundle.putString("id", mapArrayList.get(mPosition).get(idKey));
            bundle.putString("count", imgMap.get("count"));
            bundle.putString("size", imgMap.get("size"));
            fragment.setArguments(bundle);
            fragmentTransaction.commit();
            /***** Keep the entered community data while adding timeline images ******/
            AllVariables.SPINNER_POS = mPosition;
            CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
            CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
            CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
            CommunityDataModel.setCommunitiesList(mCommList);
            CommunityDataModel.setTenantDataList(mapArrayList);
            CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
            CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
            CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
            CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
            CommunityDataModel.setNewletterFrequency(checkedRadioValue);
        }
        // The edited picture returns as bytes and is scaled to 512 wide, so 800x600 becomes
        // 512x384; it is stored in CommunityDataModel with the form, shown in both views, and
        // imgChange is set so the update sends it.
        if (requestCode == COMMUNITY_IMAGE_CAMERA && resultCode == Activity.RESULT_OK) {
            byte[] bmpArr = data.getByteArrayExtra("resultantBitmap");
            if (bmpArr != null) {
                bitmap = BitmapFactory.decodeByteArray(bmpArr, 0, bmpArr.length);
                double height = bitmap != null ? bitmap.getHeight() : 0;
                double ratio = 512.0 / bitmap.getWidth();
                putImage = Bitmap.createScaledBitmap(bitmap, 512, ((int) (height * ratio)), true);
                CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
                CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
                CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
                CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
                CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
                CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
                CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
                CommunityDataModel.setCommunitiesList(mCommList);
                CommunityDataModel.setTenantDataList(mapArrayList);
                CommunityDataModel.setNewCommImage(putImage);
                CommunityDataModel.setNewletterFrequency(checkedRadioValue);
                mImCommImage.setImageBitmap(putImage);
                mImTImelinePhotos.setImageBitmap(putImage);
                imgChange = "change";
                isRemovePic = false;
            }
        }

        // Runs after every result: once a picture changed while the row still has the default
        // thumbnail, the row gets a path built from its id and the hint turns to EDIT. The new
        // path no longer contains smallCommunityImage, so this happens once per change.
        if (imgChange.equalsIgnoreCase("change") && mapArrayList.get(mPosition).get(thumbnailKey).contains("smallCommunityImage")) {
            HashMap<String, String> map = mapArrayList.get(mPosition);
            CommunityDataModel.setCommunityName(mEdCommName.getText().toString());
            CommunityDataModel.setCommunityDes(mEdCommDescription.getText().toString());
            CommunityDataModel.setCommunityAddres(mEdCommAddress.getText().toString());
            CommunityDataModel.setCommuntityCity(mEdCommCity.getText().toString());
            CommunityDataModel.setCommuntityZipCode(mEdCommZipCode.getText().toString());
            CommunityDataModel.setCommunityCountries(mSpCountry.getSelectedItem().toString());
            CommunityDataModel.setCommunityState(mSpStates.getSelectedItem().toString());
            CommunityDataModel.setCommunitiesList(mCommList);
            CommunityDataModel.setTenantDataList(mapArrayList);
            CommunityDataModel.setNewletterFrequency(checkedRadioValue);
            map.put(thumbnailKey, "/images/alpha" + map.get(idKey) + "tenentImage.png");
            mapArrayList.set(mPosition, map);
            showCommProfPicHint(true);
        }


    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the Uri.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = mActivity.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Adds the bitmap to the MediaStore images with the title Title and parses the Uri string that
     * call returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set only for a FragmentActivity and cleared in onDetach; several network
        // callbacks test it because answers can arrive after detach.
        if (context instanceof FragmentActivity)
            mActivity = (FragmentActivity) context;
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Back pops this fragment right away.
            case R.id.id_backfromUpdate:
                if (mActivity != null) {
                    Utils.hideKeyBoard(mActivity);
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                }
                break;


            case R.id.id_btnupdate:
                Utils.hideKeyBoard(mActivity);
                // AllVariables.isClickable is cleared when an update is sent and set again when
                // the tenant list loads, so repeated taps in between do nothing.
                if (AllVariables.isClickable) {
                    if (mapArrayList != null) {
                        HashMap<String, String> map = mapArrayList.get(mPosition);
                        // Checks run in form order and stop at the first failure: name,
                        // description, address, city, zip code, zip length, country, state. A zip
                        // of 1234 fails the length check.
                        if ("".equalsIgnoreCase(mEdCommName.getText().toString())) {

                            mEdCommName.setAnimation(Utils.animateComponent(mActivity));

                            mEdCommName.setError("Please enter community name");

                            mScrollview.smoothScrollTo(mEdCommName.getScrollX(), mEdCommName.getScrollY());
                            return;

                        } else if ("".equalsIgnoreCase(mEdCommDescription.getText().toString())) {

                            mEdCommDescription.setAnimation(Utils.animateComponent(mActivity));

                            mEdCommDescription.setError("Please enter community description");

                            mScrollview.smoothScrollTo(mEdCommDescription.getScrollX(), mEdCommDescription.getScrollY());
                            return;

                        } else if ("".equalsIgnoreCase(mEdCommAddress.getText().toString())) {
                            mEdCommAddress.setAnimation(Utils.animateComponent(mActivity));

                            mEdCommAddress.setError("Please enter community Address");

                            mScrollview.smoothScrollTo(mEdCommAddress.getScrollX(), mEdCommAddress.getScrollY());
                            return;

                        } else if ("".equalsIgnoreCase(mEdCommCity.getText().toString())) {

                            mEdCommCity.setAnimation(Utils.animateComponent(mActivity));

                            mEdCommCity.setError("Please enter community City");

                            mScrollview.smoothScrollTo(mEdCommCity.getScrollX(), mEdCommCity.getScrollY());
                            return;

                        } else if ("".equalsIgnoreCase(mEdCommZipCode.getText().toString())) {


                            mEdCommZipCode.setAnimation(Utils.animateComponent(mActivity));

                            mEdCommZipCode.setError("Please enter community Zip Code");

                            mScrollview.smoothScrollTo(mEdCommZipCode.getScrollX(), mEdCommZipCode.getScrollY());
                            return;

                        } else if (mEdCommZipCode.getText().toString().length() < 5) {
                            mEdCommZipCode.setAnimation(Utils.animateComponent(mActivity));

                            mEdCommZipCode.setError("Please enter valid Zipcode");
                            return;
                        } else if (mSpCountry.getSelectedItem().toString().equalsIgnoreCase(TAG_COUNTRY)) {
                            mSpCountry.setAnimation(Utils.animateComponent(mActivity));
                            Utils.alertUser(mActivity, "Please select country", null, mActivity.getResources().getString(R.string.ok));
                            return;
                        } else if (mSpStates.getSelectedItem().toString().equalsIgnoreCase(TAG_STATE)) {
                            mSpStates.setAnimation(Utils.animateComponent(mActivity));
                            Utils.alertUser(mActivity, "Please select state", null, mActivity.getResources().getString(R.string.ok));
                            return;
                        }
                        // Name, description, state, address, city and zip are compared with the
                        // row ignoring case, along with an unchanged picture, no new map drawing
                        // and the same frequency; a null checkedRadioValue never matches, so the
                        // form then counts as changed.
                        if (mCommList.get(mPosition).equalsIgnoreCase(mEdCommName.getText().toString()) && map.get(descriptionKey).equalsIgnoreCase(mEdCommDescription.getText().toString()) && map.get(statekey).equalsIgnoreCase(mSpStates.getSelectedItem().toString()) && map.get(addressKey).equalsIgnoreCase(mEdCommAddress.getText().toString()) &&
                                map.get(citykey).equalsIgnoreCase(mEdCommCity.getText().toString()) && map.get(zipcodekey).equalsIgnoreCase(mEdCommZipCode.getText().toString()) && imgChange.equalsIgnoreCase("Unchange") && !AllVariables.isMappedNew && map.get(newsletterFrequency).equalsIgnoreCase(checkedRadioValue)) {
                            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.community_info_unchange), null, mActivity.getResources().getString(R.string.ok));
                            return;
                        }
                        mEdCommDescription.setError(null);
                        mEdCommName.setError(null);
                        mEdCommAddress.setError(null);
                        mEdCommCity.setError(null);
                        mEdCommZipCode.setError(null);

                        // When the name matches the loaded one no server check is needed.
                        // addPointsToList runs first so new map points are in the row before
                        // latitude and longitude are read. The name is whitespace-collapsed and
                        // trimmed, other fields only collapsed, so "a  b " is sent as "a b ".
                        if (mCommList.get(mPosition).equalsIgnoreCase(mEdCommName.getText().toString())) {
                            if (isClickable) {
                                addPointsToList();
                                // With a picked picture its bytes from Utils.bitmapToByteAr are
                                // sent, otherwise null.
                                final Bitmap modifiedImages = putImage;
                                AllVariables.isClickable = false;
                                if (modifiedImages != null) {
                                    updateCommunityInfo(mapArrayList.get(mPosition).get(idKey), mEdCommName.getText().toString().replaceAll("\\s+", " ").trim(), mEdCommDescription.getText().toString().replaceAll("\\s+", " "), mEdCommAddress.getText().toString().replaceAll("\\s+", " "), mEdCommCity.getText().toString().replaceAll("\\s+", " "), mEdCommZipCode.getText().toString().replaceAll("\\s+", " "), mapArrayList.get(mPosition).get(langKey), mapArrayList.get(mPosition).get(latKey), mSpCountry.getSelectedItem().toString(), mSpStates.getSelectedItem().toString(), Utils.bitmapToByteAr(putImage), mapArrayList.get(mPosition).get(thumbnailKey), checkedRadioValue);
                                } else {
                                    updateCommunityInfo(mapArrayList.get(mPosition).get(idKey), mEdCommName.getText().toString().replaceAll("\\s+", " ").trim(), mEdCommDescription.getText().toString().replaceAll("\\s+", " "), mEdCommAddress.getText().toString().replaceAll("\\s+", " "), mEdCommCity.getText().toString().replaceAll("\\s+", " "), mEdCommZipCode.getText().toString().replaceAll("\\s+", " "), mapArrayList.get(mPosition).get(langKey), mapArrayList.get(mPosition).get(latKey), mSpCountry.getSelectedItem().toString(), mSpStates.getSelectedItem().toString(), null, mapArrayList.get(mPosition).get(thumbnailKey), checkedRadioValue);
                                }
                            }
                        } else {
                            // A changed name is first checked with the server.
                            Map<String, String> param = new HashMap<>();
                            param.put("commuName", mEdCommName.getText().toString().replaceAll("\\s+", " ").trim());
                            // The update is sent only when the status is not the "already exists"
                            // message.
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/communityCheck.html", param, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        String errorVal = "";
                                        // With no status key nothing is sent and no error is
                                        // shown.
                                        if (obj.has(JsonKeys.STATUS)) {
                                            errorVal = obj.getString(JsonKeys.STATUS);
                                            if ("This Community already exists".equalsIgnoreCase(errorVal)) {
                                                mEdCommName.setError(errorVal);
                                            } else {
                                                if (isClickable) {
                                                    addPointsToList();
                                                    if (putImage != null) {
                                                        AllVariables.isClickable = false;
                                                        updateCommunityInfo(mapArrayList.get(mPosition).get(idKey), mEdCommName.getText().toString().replaceAll("\\s+", " ").trim(), mEdCommDescription.getText().toString().replaceAll("\\s+", " "), mEdCommAddress.getText().toString().replaceAll("\\s+", " "), mEdCommCity.getText().toString().replaceAll("\\s+", " "), mEdCommZipCode.getText().toString().replaceAll("\\s+", " "), mapArrayList.get(mPosition).get(langKey), mapArrayList.get(mPosition).get(latKey), mSpCountry.getSelectedItem().toString(), mSpStates.getSelectedItem().toString(), Utils.bitmapToByteAr(putImage), mapArrayList.get(mPosition).get(thumbnailKey), checkedRadioValue);
                                                    } else {
                                                        AllVariables.isClickable = false;
                                                        updateCommunityInfo(mapArrayList.get(mPosition).get(idKey), mEdCommName.getText().toString().replaceAll("\\s+", " ").trim(), mEdCommDescription.getText().toString().replaceAll("\\s+", " "), mEdCommAddress.getText().toString().replaceAll("\\s+", " "), mEdCommCity.getText().toString().replaceAll("\\s+", " "), mEdCommZipCode.getText().toString().replaceAll("\\s+", " "), mapArrayList.get(mPosition).get(langKey), mapArrayList.get(mPosition).get(latKey), mSpCountry.getSelectedItem().toString(), mSpStates.getSelectedItem().toString(), null, mapArrayList.get(mPosition).get(thumbnailKey), checkedRadioValue);
                                                    }
                                                }
                                            }
                                            // The already-exists case also moves focus back to the
                                            // name.
                                            if (!errorVal.equals("")) {
                                                if ("This Community already exists".equalsIgnoreCase(errorVal)) {
                                                    mEdCommName.requestFocus();
                                                    mEdCommName.setError(errorVal);
                                                }
                                            }
                                        }

                                    } catch (JSONException e) {
                                    }
                                }
                            });
                        }
                    }
                }

                break;
            // Without all permissions this asks for them, and the dialog then opens from
            // onRequestPermissionsResult instead.
            case R.id.id_im_commImage:
                if (checkCameraGalleryPermission())
                    updateCommunityImage();
                break;

            // Same permission gate for the timeline dialog, with its own request code.
            case R.id.id_im_timelinePhotos:
                if (checkingCameraGalleryPermForTimelineImg())
                    uploadTimelineImages(mapArrayList.get(mPosition).get(idKey));
                break;

            case R.id.id_scrollchild:
                Utils.hideKeyBoard(mActivity);
                break;
            // Opens the map fragment
            case R.id.id_tv_mapurcommunityTxt:
                // The map opens only after the tenant list is loaded; the text and its layout
                // behave the same.
                if (mapArrayList == null || mapArrayList.size() == 0)
                    return;
                mapBoundaries();
                break;
            case R.id.id_layout_mapyourtenant:
                if (mapArrayList == null || mapArrayList.size() == 0)
                    return;
                mapBoundaries();
                break;

            default:
                break;
        }
    }
    /**
     * Sends the edited fields to the server. Note the parameter order: longitude comes before
     * latitude, and callers pass langKey then latKey to match. UpdateCommunityCallback takes the
     * answer: it uploads a new picture, then updates the cached row and the form.
     */
    private void updateCommunityInfo(final String id, String name, String description, String address, String city, String zipcode, String longitude, String latitude, String country, String state, final byte[] imgprofile, final String profilepath, final String newsletterFrequency) {
        // Shows a progress dialog, then posts the fields under the same keys the tenantList uses;
        // the flag given to the callback is true when the name differs, ignoring case, from the
        // listed one.
        AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
        Map<String, String> view = new HashMap<>();
        view.put(idKey, id);
        view.put(commNameKey, name);
        view.put(descriptionKey, description);
        view.put(latKey, latitude);
        view.put(langKey, longitude);
        view.put(countrykey, country);
        view.put(statekey, state);
        view.put(addressKey, address);
        view.put(citykey, city);
        view.put(zipcodekey, zipcode);
        view.put("newsletterFrequency",newsletterFrequency);
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/updateTenantById.html", view,
                new UpdateCommunityCallback(this, imgprofile, !name.equalsIgnoreCase(mCommList.get(mPosition)), name, id, profilepath));
    }



    /**
     * ****
     * Checking Permissions for Camera and gallery
     ***/

    private boolean checkCameraGalleryPermission() {
        // Collects the permissions not yet granted; if any, it requests them with
        // PERMISSION_REQUEST_CAMERAANDGALLERY and returns false, and with none outstanding it
        // returns true.
        final List<String> permissionsList = new ArrayList<>();
        for (String permission : PERMISSIONS_CAMERAANDGALLERY) {
            int permissionCheck = ContextCompat.checkSelfPermission(mActivity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (!permissionsList.isEmpty()) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSION_REQUEST_CAMERAANDGALLERY);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkingCameraGalleryPermForTimelineImg() {

        // Same check as checkCameraGalleryPermission, but its request code routes the result to
        // the timeline flow.
        final List<String> permissionsList = new ArrayList<>();
        for (String permission : PERMISSIONS_CAMERAANDGALLERY) {
            int permissionCheck = ContextCompat.checkSelfPermission(mActivity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (!permissionsList.isEmpty()) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    PERMISSION_REQUEST_CAMERAANDGALLERY_FOR_TIMELINEIMAGES);
            return false;
        } else {
            return true;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView, through which init and the listeners find their
        // views.
        mView = inflater.inflate(R.layout.comm_info_update, container, false);
        //Initialize all fragment components
        init();

        //Get All Communities From Server side.
        getCommunityData();
        return mView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the full-size picture's pixel memory.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { //Handles the camera and gallery permission results
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERAANDGALLERY: {
                // Every permission starts as granted and only the ones actually requested are
                // overwritten with their results, so a permission granted earlier and not asked
                // again still counts. Empty results, as when the request is interrupted, end
                // handling.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted By user
                        updateCommunityImage();
                    } else {

                        // If the system would still show a rationale, a snackbar explains the need
                        // with its OK hidden; otherwise its OK opens the app's settings page,
                        // where the permissions can be granted.
                        if (mActivity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || mActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Snackbar snackbar = Snackbar.make(mCommunityInfoUpdate, "", Snackbar.LENGTH_LONG);
                            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View snackView = inflater.inflate(R.layout.custom_snackbar, null);
                            TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                            Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                            okBtn.setVisibility(View.GONE);
                            textViewTop.setText("For updating community picture you need camera and gallery  permission to be allowed.!");
                            textViewTop.setMinHeight(250);
                            layout.setBackgroundColor(Color.WHITE);
                            layout.addView(snackView, 0);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(mCommunityInfoUpdate, "", Snackbar.LENGTH_LONG);
                            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View snackView = inflater.inflate(R.layout.custom_snackbar, null);
                            TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                            Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                            textViewTop.setText("Please enable camera and external storage permission from settings.!");
                            layout.setBackgroundColor(Color.WHITE);
                            layout.addView(snackView, 0);

                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }
                    }
                } else
                    return;
            }
            break;

            case PERMISSION_REQUEST_CAMERAANDGALLERY_FOR_TIMELINEIMAGES: {

                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {// Permission Granted By user
                        // Same handling for the timeline request code, reopening the timeline
                        // dialog once all three are granted.
                        uploadTimelineImages(mapArrayList.get(mPosition).get(idKey));
                    } else {
                        if (mActivity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || mActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || mActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Snackbar snackbar = Snackbar.make(mCommunityInfoUpdate, "", Snackbar.LENGTH_LONG);
                            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View snackView = inflater.inflate(R.layout.custom_snackbar, null);
                            TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                            Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                            okBtn.setVisibility(View.GONE);
                            textViewTop.setText("For uploading timeline images you need camera and gallery  permission to be allowed.!");
                            textViewTop.setMinHeight(250);
                            layout.setBackgroundColor(Color.WHITE);
                            layout.addView(snackView, 0);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(mCommunityInfoUpdate, "", Snackbar.LENGTH_LONG);
                            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View snackView = inflater.inflate(R.layout.custom_snackbar, null);
                            TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                            Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                            textViewTop.setText("Please enable camera and external storage permission from settings.!");
                            layout.setBackgroundColor(Color.WHITE);
                            layout.addView(snackView, 0);

                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                            snackbar.show();
                        }
                    }
                } else
                    return;
            }
            break;
            default: {
                break;
            }

        }

    }

    @Override
    public void onDestroyView() {
        // Drops the reference to the full-size picture when the view is destroyed.
        super.onDestroyView();
        if (null != bitmap){
            bitmap= null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that test mActivity skip their work after detach.
        mActivity = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Scroll offsets go to AllVariables so onResume can restore them.
        AllVariables.X_POSITION = mScrollview.getScrollX();
        AllVariables.Y_POSITION = mScrollview.getScrollY();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only when the saved X offset is non-zero; a vertical-only offset, such as X 0
        // and Y 300, is not restored.
        if (0 != AllVariables.X_POSITION) {
            mScrollview.smoothScrollTo(AllVariables.X_POSITION, AllVariables.Y_POSITION);
        }

    }
}
