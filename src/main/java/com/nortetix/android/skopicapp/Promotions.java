/*
 * Fragment that lets a signed-in user scan a vendor's QR code to claim a promotion code and then
 * texts that code to the vendor. On creation it posts the user id with empty vendor fields to the
 * promotion endpoint. A status containing "&" means a code already exists and is displayed; any
 * other status reveals the scan button and hint. The scan button asks for camera and SMS
 * permission and then adds the scanner view, whose camera onResume starts and onPause stops.
 * handleResult splits the scanned text into vendor name and phone, posts them, sends the SMS and
 * shows the code. reloadFragment then rebuilds the screen, which needs the fragment to have been
 * added under the tag "Promotions".
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotions extends Fragment implements ZXingScannerView.ResultHandler {
    /**
     * Identifies the combined permission request in onRequestPermissionsResult.
     */
    private static final int REQUESTFORCAMERAANDSMSPERMISSION = 25;
    /**
     * Both permissions are needed: the camera to scan and SMS to send the code to the vendor.
     */
    private String[] PERMISSION = {Manifest.permission.CAMERA, Manifest.permission.SEND_SMS};
    /**
     * Created in init and added to mScannerLayout only after both permissions are granted.
     */
    private ZXingScannerView mScannerView;
    private Button mBtnQrCode;
    private LinearLayout mScannerLayout, id_promation_mlayout;

    private TextView mQrHint;
    private View mView;

    /**
     * Asks in one request for only the permissions not yet granted. Returns true only when none
     * are missing. A false result means the outcome arrives later in onRequestPermissionsResult,
     * which shows the scanner itself.
     */
    private boolean checkForCameraandSMSPermission() {
        ArrayList<String> mPermissionsRequest = new ArrayList<>();
        for (String aPERMISSION : PERMISSION) {
            if (ContextCompat.checkSelfPermission(getActivity(), aPERMISSION) != PackageManager.PERMISSION_GRANTED) {
                mPermissionsRequest.add(aPERMISSION);
            }
        }
        if (!mPermissionsRequest.isEmpty()) {
            // The fragment's own requestPermissions routes the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(mPermissionsRequest.toArray(new String[mPermissionsRequest.size()]),
                    REQUESTFORCAMERAANDSMSPERMISSION);
            return false;
        }
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.activity_promotions, container, false);
        init();
        return mView;
    }

    private void init() {
        mScannerLayout = mView.findViewById(R.id.layout_Scanner);
        id_promation_mlayout = mView.findViewById(R.id.id_promation_mlayout);
        mScannerView = new ZXingScannerView(getActivity());
        mBtnQrCode = mView.findViewById(R.id.idQrCode);
        mQrHint = mView.findViewById(R.id.tv_promotionmsg);
        // The button and hint stay hidden until the status reply decides which of them to show.
        mBtnQrCode.setVisibility(View.GONE);
        mQrHint.setVisibility(View.GONE);
        mBtnQrCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When permissions are missing nothing more happens here, and the permission
                // callback shows the scanner instead.
                if (checkForCameraandSMSPermission()) {
                    mScannerLayout.setVisibility(View.VISIBLE);
                    mBtnQrCode.setVisibility(View.GONE);
                    mQrHint.setVisibility(View.GONE);
                    mScannerLayout.addView(mScannerView);
                }

            }
        });

        mView.findViewById(R.id.im_id_Backfrompromote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

        // When offline no request is made and the button and hint stay hidden.
        if (AllVariables.isNetworkConnected) {
            if (AllVariables.mUserID != null) {

                Map<String, String> map = new HashMap<>();
                map.put("userId", AllVariables.mUserID);
                // The endpoint is the same one handleResult uses, but here the vendor fields are
                // empty because nothing has been scanned yet.
                map.put("vendorName", "");
                map.put("vendorPhone", "");
                AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);

                AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getPromotionData.html", map, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.mProgress.stopProgressDialogue();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String status = jObj.getString(JsonKeys.STATUS);
                            // A status containing "&" carries an existing code after it. For
                            // example, "x&ABC" splits to ["x","ABC"], and "ABC" is appended to the
                            // message.
                            if (status.contains("&")) {
                                String[] mValue = status.split("&");
                                mBtnQrCode.setVisibility(View.GONE);
                                mBtnQrCode.setText("Retry SMS");
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                layoutParams.setMargins(15, 0, 15, 0);
                                mQrHint.setVisibility(View.VISIBLE);
                                mQrHint.setLayoutParams(layoutParams);
                                SpannableStringBuilder builder = new SpannableStringBuilder("You have already scanned QR code, your promotion code is" + mValue[1]);
                                // The bold span covers the last mValue[1].length() characters,
                                // which are exactly the appended code.
                                builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), builder.length() - mValue[1].length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mQrHint.setText(builder);
                            } else {
                                // Any other status means no code has been claimed, so the scan
                                // button and hint are shown.
                                mBtnQrCode.setVisibility(View.VISIBLE);
                                mQrHint.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                        }
                    }
                });

            } else {
                Utils.noInternetConnection(getActivity(), this.getActivity().getResources().getString(R.string.serviceissue));
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    /**
     * Detaching and reattaching in one transaction destroys and recreates the view. onCreateView
     * and init therefore run again, a new scanner view is created and the status request is
     * repeated.
     */
    private void reloadFragment() {
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentByTag("Promotions");
        FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragTransaction.detach(currentFragment);
        fragTransaction.attach(currentFragment);
        fragTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both entries default to 0, PERMISSION_GRANTED, so a permission absent from the results
        // counts as granted. This covers the case where only one of the two was requested because
        // the other was already held.
        HashMap<String, Integer> mPermissions = new HashMap<>();
        mPermissions.put(Manifest.permission.CAMERA, 0);
        mPermissions.put(Manifest.permission.SEND_SMS, 0);

        if (requestCode == REQUESTFORCAMERAANDSMSPERMISSION) {
            // An empty result array means the request was interrupted, and nothing is done.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    mPermissions.put(permissions[i], grantResults[i]);
                if ((mPermissions.get(Manifest.permission.CAMERA)) == 0 && (mPermissions.get(Manifest.permission.SEND_SMS)) == 0) {
                    mScannerLayout.setVisibility(View.VISIBLE);
                    mBtnQrCode.setVisibility(View.GONE);
                    mQrHint.setVisibility(View.GONE);
                    mScannerLayout.addView(mScannerView);
                } else {
                    // Used to show a snackbar when camera and sms permission not granted
                    Snackbar snackbar;
                    // A rationale is still allowed after a plain denial, so only an explanation is
                    // shown. Otherwise the system no longer prompts, and the snackbar's button
                    // opens this app's settings page instead.
                    if ((getActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) || (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS))) {
                        snackbar = Snackbar.make(id_promation_mlayout, "", Snackbar.LENGTH_LONG);
                        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent because the view is added to the snackbar
                        // layout by hand below.
                        @SuppressLint("InflateParams") View snackView = inflater.inflate(R.layout.custom_snackbar, null);
                        TextView textViewTop = snackView.findViewById(R.id.tv_text);
                        Button cancel = snackView.findViewById(R.id.btn_ok);
                        cancel.setVisibility(View.GONE);
                        textViewTop.setText("For scanning QR code you need camera and sms permission to be allowed.!");
                        textViewTop.setMinHeight(250);
                        layout.setBackgroundColor(Color.WHITE);
                        // Index 0 puts the custom view first inside the snackbar's layout, ahead
                        // of its own empty text.
                        layout.addView(snackView, 0);
                    } else {
                        snackbar = Snackbar.make(id_promation_mlayout, "", Snackbar.LENGTH_LONG);
                        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        @SuppressLint("InflateParams") View snackView = inflater.inflate(R.layout.custom_snackbar, null);
                        TextView textViewTop = snackView.findViewById(R.id.tv_text);
                        Button cancel = snackView.findViewById(R.id.btn_ok);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        textViewTop.setText("Please enable camera and sms permission from settings.!");
                        layout.setBackgroundColor(Color.WHITE);
                        layout.addView(snackView, 0);
                    }
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Alerts the user and rebuilds the fragment so that a fresh scanner view is ready for another
     * attempt.
     */
    private void retry() {
        Utils.alertUser(getActivity(), "It seems you are scanning wrong QR code!", null, "Retry");
        reloadFragment();
    }

    @Override
    public void onResume() {
        // The handler is registered before startCamera so that decoded codes reach handleResult.
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // The preview is stopped so that the same code is not handled again while this one is
        // processed.
        mScannerView.stopCameraPreview();
        // The expected text is "vendor~phone". For example, "Shop~5551234" gives vendorName "Shop"
        // and phone "5551234". Text with no "~" or fewer than two parts goes to retry.
        if (rawResult.getText() != null && rawResult.getText().contains("~")) {
            String[] data = rawResult.getText().split("~");
            if (data.length < 2) {
                retry();
                return;
            }
            final String vendorName = data[0];
            final String phone = data[1];
            Log.v("Promo", "" + Utils.getTelephoneState(getActivity()));
            // Only a device reported as "Phone" continues, because the flow ends in an SMS. Any
            // other device gets a toast and a reset.
            if (Utils.getTelephoneState(getActivity()).equalsIgnoreCase("Phone")) {
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.mUserID != null) {

                        Map<String, String> map = new HashMap<>();
                        map.put("userId", AllVariables.mUserID);
                        map.put("vendorName", vendorName);
                        map.put("vendorPhone", phone);
                        AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);

                        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getPromotionData.html", map, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                AllVariables.mProgress.stopProgressDialogue();
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String status = jObj.getString(JsonKeys.STATUS);
                                    // "&" marks success with the code after it. The code is texted
                                    // to the scanned number, shown in an alert, and the screen is
                                    // then rebuilt.
                                    if (status.contains("&")) {
                                        String[] mValue = status.split("&");
                                        SmsManager smsManager = SmsManager.getDefault();
                                        // Null sent and delivery intents mean no report comes back
                                        // on whether the SMS went out.
                                        smsManager.sendTextMessage(phone, null, "Dear Vendor, I successfully Signed Up to Nortetix. My promo code is:" + mValue[1], null, null);
                                        Utils.alertUser(getActivity(), "Your Promo code is " + mValue[1] + ", show it to the vendor to avail the promotion.", null, getActivity().getResources().getString(R.string.ok));
                                        reloadFragment();
                                    } else {
                                        // Any other status only shows the service-error message.
                                        Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                                    }

                                } catch (JSONException e) {
                                    Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                                    reloadFragment();
                                }
                            }
                        });

                    } else {
                        // A missing user id is reported like a service error, and the screen is
                        // rebuilt.
                        Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                        reloadFragment();
                    }
                } else {
                    Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                    reloadFragment();
                }
            } else {
                Toast.makeText(getActivity(), "Your device doesn't support SMS,", Toast.LENGTH_SHORT).show();
                reloadFragment();
            }
        } else {
            retry();
        }
    }
}
