/*
 * Lets the user page through locally chosen images, type a description for each, and upload them
 * all with one tap. The image paths come from the "images" argument, and setImagesData builds a
 * description array with one entry per image; the same array is handed to every PageFragment.
 * inflateThumbnails decodes each file and stores its bytes at the same index in the static
 * bitmapBytes list. On upload, the descriptions are checked first, then one multipart request is
 * sent per image. Responses fill arrayListResult by index, and a single summary runs once no slot
 * is still null.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;
import com.nortetix.android.utils.VolleyMultipartRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineImageSlider extends Fragment {

    /**
     * Image file paths; index i here matches ImageDecArrayList[i], bitmapBytes[i] and
     * arrayListResult[i].
     */
    private ArrayList<String> images;
    /**
     * One server status per image; null in a slot means that image's response has not arrived yet.
     */
    private ArrayList<String> arrayListResult;
    private ViewPager viewPager;
    private FragmentActivity mActivity;
    /**
     * One description per image, each starting as ""; the upload handler reads it when the button
     * is tapped.
     */
    public String[] ImageDecArrayList;
    /**
     * Static and reset in onCreateView; filled by inflateThumbnails and read by
     * uploadImagesToServer at the same index.
     */
    public static ArrayList<byte[]> bitmapBytes;
    /**
     * Blocks a second upload tap while a check or upload is in progress.
     */
    public Boolean lockUpload = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.tm_imageslider, container, false);

        images = new ArrayList<>();
        // Reset before inflateThumbnails adds to it, so the byte entries start again at index 0.
        bitmapBytes = new ArrayList<>();
        viewPager = layout.findViewById(R.id.view_pager);
        View pager_indicator = layout.findViewById(R.id.next);
        View pager_indicator_1 = layout.findViewById(R.id.prev);
        LinearLayout backView = (LinearLayout) layout.findViewById(R.id.backView);
        TextView upload = layout.findViewById(R.id.upload);

        // The value 0 moves back one page and 1 moves forward one page; see onClickListener.
        pager_indicator_1.setOnClickListener(onClickListener(0));
        pager_indicator.setOnClickListener(onClickListener(1));

        // Must run before the adapter is built, because it replaces the image list and sizes the
        // description array that the adapter hands to each page.
        setImagesData();

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getChildFragmentManager(), images);
        viewPager.setAdapter(mAdapter);
        // Keeps every page alive instead of recreating pages as the user swipes.
        viewPager.setOffscreenPageLimit(images.size());
        // Runs after setImagesData so bitmapBytes holds one entry per image before any upload
        // reads it.
        inflateThumbnails();

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!lockUpload) {
                    lockUpload = true;
                    // The first description whose length from Utils.ignoreSpaceandUrls is over 200
                    // moves to its page, shows an alert, unlocks and stops. Uploads start only
                    // when the loop reaches the last index with no such case. For example, with
                    // lengths 10, 250 and 5, the loop stops at i = 1 and shows page 1.
                    for (int i = 0; i < ImageDecArrayList.length; i++) {

                        if (Utils.ignoreSpaceandUrls(ImageDecArrayList[i]) > 200) {
                            viewPager.setCurrentItem(i);
                            Utils.alertUser(getActivity(), "Description should not be exceed 200 characters.", null, getActivity().getResources().getString(R.string.ok));
                            lockUpload = false;
                            break;
                        } else if (i == ImageDecArrayList.length - 1) {
                            AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
                            // Pre-fills one null slot per image so that each response can set its
                            // own index and completion can be detected by the absence of null.
                            arrayListResult = new ArrayList<String>(Collections.nCopies(ImageDecArrayList.length, (String) null));
                            for (int j = 0; j < ImageDecArrayList.length; j++) {
                                // All requests start at once, so responses can arrive in any
                                // order; the "id" argument is sent as the data id.
                                uploadImagesToServer(getArguments().getString("id"), ImageDecArrayList[j], images.get(j), j, ImageDecArrayList.length);
                            }
                            // The lock stays set once the uploads have started.
                            lockUpload = true;
                        }
                    }
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Hides the soft keyboard whenever the pages scroll.
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

        });

        return layout;

    }


    private View.OnClickListener onClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive value moves forward; both branches stay within 0 to count − 1, so
                // taps at either end do nothing.
                if (position > 0) {
                    if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                } else {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }

            }
        };
    }

    private void inflateThumbnails() {

        for (int i = 0; i < images.size(); i++) {

            View item_images = mActivity.getLayoutInflater().inflate(R.layout.item_image, null);
            ImageView img_thumb = (ImageView) item_images.findViewById(R.id.img_thumb);
            img_thumb.setOnClickListener(onChangePageClickListener(i));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder subsamples the file to save memory, and the bytes stored below come from
            // this reduced bitmap, so the reduced image is what gets uploaded.
            options.inSampleSize = 3;
            options.inDither=false;
            Bitmap bitmap = BitmapFactory.decodeFile(images.get(i),options);
            img_thumb.setImageBitmap(bitmap);
            // Here i always equals the current list size, so this appends and keeps the byte list
            // aligned with the image list.
            bitmapBytes.add(i, Utils.bitmapToByteAr(bitmap));
        }
    }

    private View.OnClickListener onChangePageClickListener(int position) {

        final int page = position;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(page);
            }
        };
    }

    private void setImagesData() {
        // With no arguments, images stays the empty list created in onCreateView, which gives a
        // zero-length description array.
        if (getArguments() != null) {
            images = (ArrayList<String>) getArguments().getSerializable("images");
        }
        ImageDecArrayList = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            ImageDecArrayList[i]="";
        }
    }

    /**
     * The image bytes come from bitmapBytes at index i. The index is captured so that the callback
     * writes its status into the right slot.
     */
    private void uploadImagesToServer(String data_id, String imgDesc, String imgPath, int i, int imgArrayLength) {
        final String dataId = data_id;
        final int index = i;
        final int imgCount = imgArrayLength;

        Map<String, String> dataMap = new HashMap<String, String>();
        // The id argument is sent under the "tenantId" field, and the description is sent under
        // "tmlPhotoDesc".
        dataMap.put("tenantId", dataId);
        dataMap.put("tmlPhotoDesc", imgDesc);


        byte[] imageData = bitmapBytes.get(i);
        Map<String, VolleyMultipartRequest.DataPart> byteData = new HashMap<String, VolleyMultipartRequest.DataPart>();
        // Sent as one "img" part with type image/jpeg and an empty file name.
        byteData.put("img", new VolleyMultipartRequest.DataPart("", imageData, "image/jpeg"));

        AllVariables.volleynetworkCall.multipartForUploadingImages(getActivity(), mActivity.getString(R.string.mainurl) + "/index/uploadTimeLineImages.html", dataMap, byteData, new VolleyCallback() {

            @Override
            public void onSuccessResponse(String result) {
                try {
                    // Statuses are stored at their image index; a body that fails to parse
                    // counts as a failed status.
                    JSONObject object = new JSONObject(result);
                    String status = object.getString(JsonKeys.STATUS);
                    arrayListResult.set(index, status);
                } catch (JSONException e) {
                    arrayListResult.set(index, "");
                }
                // The summary runs when every index has a response.
                if (!arrayListResult.contains(null)) {
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    Log.i("arrayListResult", "" + arrayListResult);
                    if (arrayListResult != null) {
                        for (int j = 0; j < arrayListResult.size(); j++) {
                            // The first status that is not "Uploaded" (ignoring case) moves to
                            // that page and shows one failure alert. The success dialog is reached
                            // only when every status matches. For example, the statuses Uploaded,
                            // "" and Uploaded stop at j = 1.
                            if (!arrayListResult.get(j).equalsIgnoreCase("Uploaded")) {
                                viewPager.setCurrentItem(j);
                                Utils.alertUser(getActivity(), "Photos uploaded fail.", null, mActivity.getResources().getString(R.string.ok));
                                break;

                            } else {
                                if (j == arrayListResult.size() - 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Photos uploaded successfully.");
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Two pops remove this screen and the entry beneath
                                            // it; the dialog cannot be cancelled, so only Ok
                                            // closes it.
                                            mActivity.getSupportFragmentManager().popBackStack();
                                            mActivity.getSupportFragmentManager().popBackStack();
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();

                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Creates one PageFragment per image path, passing the path, the page index and the shared
     * description array.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> images;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<String> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.getInstance(this.images.get(position), position,ImageDecArrayList);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        mActivity = null;
    }
}
