/*
 * Shows a photo file passed in the fragment arguments and lets the user rotate it or crop it to a
 * square. Then, depending on the "from" argument, it either uploads the photo with a typed
 * description as a multipart request, or hands the image bytes back to the fragment that opened
 * this screen. The bitmap field holds the current image: rotate and crop replace it, and upload
 * reads it. The uri field keeps pointing at the original file. clickListeners reads "from", so it
 * runs only after the arguments have been parsed in onCreateView.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;
import com.nortetix.android.utils.VolleyMultipartRequest;
import com.nortetix.android.utils.imagecrop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout offers two modes. "timelineImages" shows the description box and posts to the server.
 * "communityPicture" hides the description and returns the picture to the target fragment.
 */
public class UploadTimeLinePhotosWithCam extends Fragment {
    private ImageView imageView;
    private EditText ed_description;
    private TextView upload;
    private ImageView mBack;
    private Uri uri;
    private Bitmap bitmap;
    /**
     * Angle added per rotate tap. It is a positive angle, so each tap turns the image a further
     * quarter turn clockwise on screen.
     */
    private static int degree = 90;
    /**
     * Set in onAttach and cleared in onDetach. The upload callback checks it for null to tell
     * whether the fragment is still attached when the response arrives.
     */
    private FragmentActivity mActivity;
    private TextView mDescriptionCount;
    /**
     * Description length as counted by Utils.ignoreSpaceandUrls, compared against the
     * 200-character limit.
     */
    private int mTextCount;
    /**
     * Trimmed description saved after each edit. It stays null until the user first types, which
     * is why the focus listener catches NullPointerException.
     */
    private String mCommunityDesCheck;
    private LinearLayout crop;
    private LinearLayout rotate;
    private String from;
    private String id;

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uploadetm_cam, container, false);
        imageView = (ImageView) view.findViewById(R.id.tmImage);
        ed_description = (EditText) view.findViewById(R.id.id_ed_TmDescrip);
        upload = (TextView) view.findViewById(R.id.upload);
        mDescriptionCount = (TextView) view.findViewById(R.id.id_tv_Count);
        mBack = (ImageView) view.findViewById(R.id.backView);
        crop = (LinearLayout) view.findViewById(R.id.crop_image);
        rotate = (LinearLayout) view.findViewById(R.id.rotate_image);
        LinearLayout description_layout = (LinearLayout)view.findViewById(R.id.description_layout);
        if(getArguments()!= null) {
            from = getArguments().getString("from");
            if(getArguments().getString("uri")!= null){
                final File file = new File(getArguments().getString("uri"));
                uri = Uri.fromFile(file);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of the width and height, a sixteenth of the pixels. For
                    // example, a 4000x3000 photo becomes 1000x750. If the file does not exist,
                    // bitmap stays null and the view shows nothing.
                    options.inSampleSize = 4;
                    options.inDither = false;
                    bitmap = BitmapFactory.decodeFile(getArguments().getString("uri"), options);
                    imageView.setImageBitmap(bitmap);
                }
            }
            // Only the timeline mode needs an owner id, which is sent as tenantId, and a visible
            // description.
            if(from.equals("timelineImages")){
                id = getArguments().getString("id");
                description_layout.setVisibility(View.VISIBLE);
            }else if(from.equals("communityPicture")){
                description_layout.setVisibility(View.GONE);
            }
        }
        clickListeners();
        return view;
    }


    private void clickListeners() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
        ed_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /*to calculate the characters in the edit box*/
                mTextCount = 0;
                if (s.toString().length() > 0) {
                    // A leading space is refused: the user is warned and the text is replaced with
                    // its trimmed form. That setText fires this watcher again with the new text,
                    // so this pass returns early and lets the nested call update the counter.
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                        ed_description.setText(s.toString().trim());
                        return;
                    } else {
                        ed_description.setError(null);
                    }
                    mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                    // Shows the remaining allowance. For example, 210 counted characters displays
                    // -10 in red and makes upload unclickable until the text is shortened.
                    mDescriptionCount.setText(Integer.toString(200 - mTextCount));
                    if (mTextCount > 200) {
                        ed_description.setAnimation(Utils.animateComponent(getActivity()));
                        mDescriptionCount.setTextColor(Color.RED);
                        upload.setClickable(false);
                        return;
                    } else {
                        mDescriptionCount.setTextColor(Color.BLACK);
                    }
                } else {
                    // Empty text leaves the full allowance of 200 and falls through to re-enable
                    // upload.
                    mDescriptionCount.setText(Integer.toString(200));
                }
                // Reached only when the text is within the limit or empty, so upload is clickable
                // exactly when the description is acceptable.
                upload.setClickable(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCommunityDesCheck = s.toString().trim();
            }
        });

        ed_description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    // On losing focus, collapses each run of whitespace to one space and trims.
                    // For example, "a   b " becomes "a b". Empty text is left alone.
                    if (!hasFocus) {
                        if (mCommunityDesCheck.trim().length() != 0)
                            ed_description.setText(mCommunityDesCheck.replaceAll("\\s+", " ").trim());

                    }

                } catch (NullPointerException e) {
                }
            }
        });

        if(from.equals("timelineImages")){
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled so a second tap cannot start another upload while this one is
                    // pending. The failure and parse-error paths re-enable it, while success
                    // leaves the screen instead.
                    upload.setClickable(false);
                    Map<String, String> params = new HashMap<>();
                    params.put("tenantId", id);
                    params.put("tmlPhotoDesc", ed_description.getText().toString());
                    byte[] imgBytes = Utils.bitmapToByteAr(bitmap);
                    Map<String, VolleyMultipartRequest.DataPart> imgBytesArray = new HashMap<String, VolleyMultipartRequest.DataPart>();
                    // The image goes in a part named "img" with an empty file name and a declared
                    // type of image/jpeg. The description and tenant id travel as plain form
                    // fields.
                    imgBytesArray.put("img", new VolleyMultipartRequest.DataPart("", imgBytes, "image/jpeg"));
                    AllVariables.mProgress.startProgressDialogue(getActivity(), "", true);
                    AllVariables.volleynetworkCall.multipartForUploadingImages(getActivity(), mActivity.getString(R.string.mainurl) + "/index/uploadTimeLineImages.html", params, imgBytesArray, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            // If the fragment detached during the request, there is no activity to
                            // show dialogs on, so only the shared loading flag and the progress
                            // dialog are cleared.
                            if (mActivity == null) {
                                AllVariables.isDataLoaded = true;
                                AllVariables.mProgress.stopProgressDialogue();
                                return;
                            }
                            try {
                                JSONObject responseObject = new JSONObject(result);
                                // The server signals success with a status of "Uploaded", matched
                                // case-insensitively. Any other status counts as a failure and
                                // lets the user retry.
                                if (responseObject.getString(JsonKeys.STATUS).equalsIgnoreCase("Uploaded")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Photos uploaded successfully.");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Leaves this screen only after the user confirms the
                                            // non-cancelable success dialog.
                                            mActivity.getSupportFragmentManager().popBackStack();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    upload.setClickable(true);
                                    Utils.alertUser(getActivity(), "Photos uploaded fail.", null, mActivity.getResources().getString(R.string.ok));
                                }
                            } catch (JSONException e) {
                                upload.setClickable(true);
                            }
                            // Runs after the success, failure and parse-error branches, so the
                            // progress dialog started before the request is always stopped here.
                            AllVariables.isDataLoaded = true;
                            AllVariables.mProgress.stopProgressDialogue();
                        }
                    });
                }
            });
        }else if(from.equals("communityPicture")){
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hand the picture back to the fragment that opened this screen
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("resultantBitmap",Utils.bitmapToByteAr(bitmap)));
                    // Closes this screen right after delivering the result, without any server
                    // call in this mode.
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            });
        }
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cropping always starts from the original file, so earlier rotations are not part
                // of the crop input. The cropped result then replaces the rotated bitmap.
                beginCrop(uri);
            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new bitmap from the current one. Four taps bring the image
                // back to its starting orientation.
                bitmap = rotateBitmap(bitmap, degree);
                imageView.setImageBitmap(bitmap);
            }
        });


    }

    private void beginCrop(Uri source) {
        // Uses a fixed file name in the cache directory, so each crop overwrites the previous
        // output.
        Uri destination = Uri.fromFile(new File(FacebookSdk.getCacheDir(), "cropped"));
        // Passing this fragment routes the crop result to this fragment's onActivityResult rather
        // than to the activity's.
        Crop.of(source, destination).asSquare().start(getActivity(), this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Loads the cropped output through MediaStore without sampling, so the cropped
                // bitmap is not reduced the way the first decode was. A read failure leaves the
                // previous image in place.
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), Crop.getOutput(result));
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A cancelled crop matches neither branch and changes nothing.
            Toast.makeText(mActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotates the whole source with filtering on. For a 90-degree turn the output's width and
        // height are swapped, for example 1000x750 becomes 750x1000.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only results from the crop screen are handled here. Other request codes go no further
        // than the superclass.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }
}
