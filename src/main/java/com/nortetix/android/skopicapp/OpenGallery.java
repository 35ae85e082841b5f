/*
 * Lists every image path from the device's external media store, newest first, in a checkable
 * grid, and passes the checked paths to a TimelineImageSlider fragment. The caller supplies "id",
 * "count" and "size" arguments, and the limits shown are 15 minus count photos and 50 minus size
 * MB. The inner adapter owns the checked state by position and enforces the count, 5 MB per-file
 * and total-size limits on each tap. The Choose button reads that state through getCheckedItems.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nortetix.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * The hosting activity must use a support FragmentManager with an android.R.id.tabcontent
 * container, because the next screen replaces that view.
 */
public class OpenGallery extends Fragment {
    private TextView button1, hint_tv, noImage;
    private ImageAdapter imageAdapter;
    /**
     * Stays false when the gallery is empty, so the button never reaches btnChoosePhotosClick
     * while imageAdapter is still null.
     */
    private boolean clickable = false;
    private ArrayList<String> imageUrls, selectedItems;
    /**
     * Builds the next screen from the adapter's checked paths, or alerts the user when nothing is
     * checked.
     */
    private void btnChoosePhotosClick() {


        // The returned paths follow grid order, newest first, not the order in which they were
        // tapped.
        selectedItems = imageAdapter.getCheckedItems();
        if(selectedItems.size()>0) {
            Bundle image = new Bundle();
            image.putSerializable("images", selectedItems);
            // Forwards this fragment's own "id" argument unchanged, so the caller must have set
            // it.
            image.putString("id", getArguments().getString("id"));
            Fragment f2 = new TimelineImageSlider();
            FragmentManager frManager = getActivity().getSupportFragmentManager();
            FragmentTransaction frTransaction = frManager.beginTransaction();
            frTransaction.replace(android.R.id.tabcontent, f2, "TimelineImageSlider");
            f2.setArguments(image);
            // Adding to the back stack lets Back return to this grid with its checked state
            // intact.
            frTransaction.addToBackStack("TimelineImageSlider");
            frTransaction.commit();
        }else{
            Utils.alertUser(getActivity(),"At least choose one photo to upload.",null,getActivity().getResources().getString(R.string.ok));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fetches every needed child view before the gallery query so later code can switch the
        // hint and the empty message.
        View view = inflater.inflate(R.layout.grid_multiimage, container, false);
        button1 = (TextView) view.findViewById(R.id.button1);
        hint_tv  = (TextView) view.findViewById(R.id.hint_tv);
         noImage  = (TextView) view.findViewById(R.id.no_images);
        LinearLayout backView = (LinearLayout) view.findViewById(R.id.backView);
        /*Displaying all images in the available folders*/
            imageUrls = new ArrayList<>();
            Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

            // Sorting by "datetaken DESC" puts the newest photos first, and grid positions follow
            // this order.
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null,
                    null, "datetaken DESC");

        // Only the file path column is read, because the adapter and the size checks work on
        // paths.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor
                        .getString(column_index_data);
                imageUrls.add(absolutePathOfImage);
            }
            cursor.close();
            // The "size" and "count" arguments are the MB and photo count already used, and both
            // default to 0 when absent; for example, count 3 and size 10 give "up to 12 photos …
            // 40MB".
            int size = getArguments().getInt("size");
            int count = getArguments().getInt("count");
        hint_tv.setText("You may add up to " + (15 - count) + " photos not exceeding, " + (50 - size) + "MB in total and " + 5 + " MB per piece.");
        // When no images are found, no adapter is created, so the grid gets a null adapter and the
        // button stays inert.
        if(imageUrls.size() == 0){
            hint_tv.setVisibility(View.GONE);
            noImage.setVisibility(View.VISIBLE);
            clickable = false;
            noImage.setText(getResources().getString(R.string.no_images_library));
        }else {
            imageAdapter = new ImageAdapter(getActivity(), imageUrls, count, size);
            clickable = true;
        }
        GridView imagegrid = (GridView) view.findViewById(R.id.gridview);


            imagegrid.setAdapter(imageAdapter);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without this guard, a tap on an empty gallery would call getCheckedItems on
                    // a null adapter.
                    if(clickable)
                    btnChoosePhotosClick();
                }
            });
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pops immediately, so this fragment is removed before the click handler
                    // returns.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            });

        return view;
    }
    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Keeps checked state in a SparseBooleanArray keyed by grid position, so the state survives
     * view recycling.
     */
    private class ImageAdapter extends BaseAdapter {

        ArrayList<String> imagePaths;
        LayoutInflater inflater;
        Context context;
        SparseBooleanArray checkedStates;
        /**
         * Budgets left for this session, set from the caller's figures and updated as images are
         * checked and unchecked.
         */
        int remainingCount, remainingSizeMb;
        /**
         * sum carries over between taps; each tap adds the file's KB to it and then divides the
         * total by 1024.
         */
        private int sum =0, imgInMB = 0;
        public ImageAdapter(Context context, ArrayList<String> imagePaths, int ImgCount, int imgSize) {

            // Cache the LayoutInflate to avoid asking for a new one each time.
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            checkedStates = new SparseBooleanArray();
            this.imagePaths = new ArrayList<String>();

            this.imagePaths = imagePaths;
            // For example, imgSize 10 leaves 40 MB and ImgCount 3 leaves 12 photos.
            remainingSizeMb = (50 - imgSize);
            remainingCount = 15 - ImgCount;

        }

        /**
         * Scans every position on each call, so the cost grows with the size of the gallery.
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();
            for(int i=0;i<imagePaths.size();i++) {
                if(checkedStates.get(i)) {
                    mTempArry.add(imagePaths.get(i));
                }
            }
            return mTempArry;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are never fetched through the adapter; getView reads paths directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.row_multiphoto_item, null);
            }
            final CheckBox mCheckBox    = (CheckBox) view.findViewById(R.id.checkBox1);
            final ImageView imageView   = (ImageView) view.findViewById(R.id.imageView1);
            // Stores the position under a view-id key so the click handler can read the current
            // position of a recycled view.
            imageView.setTag(R.id.imageView1, position);
            // The placeholder shows until Glide finishes decoding the file at this path.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ask_pressed);
            Glide.with(OpenGallery.this.getActivity()).load(imagePaths.get(position))
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            // Returning false lets Glide handle the failure itself, for example by
                            // showing any error drawable.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Animation poof = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
                            imageView.setAnimation(poof);
                            poof.start();
                            // Returning false still lets Glide set the drawable into the view
                            // after the fade-in starts.
                            return false;
                        }
                    })
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mCheckBox.isChecked()) {
                        // With remainingCount 12 and 12 images already checked, this test fails
                        // and the "done" alert is shown.
                        if (getCheckedItems().size() < remainingCount) {
                            File file = new File(imageUrls.get(position));
                            long length = file.length();
                            // The cap is strictly below 5,242,880 bytes, so a file of exactly 5 MB
                            // is refused.
                            if (length < (1024 * 1024 * 5)) {
                                    mCheckBox.setChecked(true);
                                    checkedStates.put((Integer) v.getTag(R.id.imageView1), true);
                                // With sum at 0, a 3,000,000-byte file gives 2929 KB, then sum
                                // becomes 2 and 2 MB is taken from the budget.
                                long tmp = length / 1024;
                                sum += (int) tmp;
                                sum /= 1024;
                                imgInMB = sum;
                                remainingSizeMb -= imgInMB;
                                hint_tv.setText("You may add up to " + (remainingCount - getCheckedItems().size()) + " photos not exceeding, " + (remainingSizeMb) + " MB in total and " + 5 + " MB per piece.");
                                // Keep the selection unless the total size limit has been exceeded
                                if (remainingSizeMb >= 0) {
                                    return;
                                }
                                // When the budget goes negative, the position is unchecked and the
                                // same amount is added back, so the budget returns to its value
                                // before the tap.
                                Utils.alertUser(getActivity(), "Your images size exceeds more than 50Mb. You can't upload more than 50Mb.", null, getActivity().getResources().getString(R.string.ok));
                                checkedStates.put((Integer) v.getTag(R.id.imageView1), false);
                                remainingSizeMb += imgInMB;
                                hint_tv.setText("You may add up to " + (remainingCount - getCheckedItems().size()) + " photos not exceeding, " + (remainingSizeMb) + " MB in total and " + 5 + " MB per piece.");

                            } else {
                                Utils.alertUser(getActivity(), "This image size is more than 5Mb. Please select another image.", null, getActivity().getResources().getString(R.string.ok));
                                checkedStates.put((Integer) v.getTag(R.id.imageView1), false);
                            }
                        } else {
                            Utils.alertUser(getActivity(), "You are done here, now just click on Submit.", null, getActivity().getResources().getString(R.string.ok));
                            checkedStates.put((Integer) v.getTag(R.id.imageView1), false);
                        }

                    } else {

                            // Unchecking puts back an amount worked out by the same KB-then-divide
                            // step against the carried-over sum.
                            checkedStates.put((Integer) v.getTag(R.id.imageView1), false);
                        File file = new File(imageUrls.get(position));
                        long tmp = file.length()/1024;
                        sum += (int) tmp;
                        sum /= 1024;
                        imgInMB = sum;
                        remainingSizeMb += imgInMB;
                        hint_tv.setText("You may add up to " + (remainingCount - getCheckedItems().size()) + " photos not exceeding, " + (remainingSizeMb) + "MB in total and " + 5 + " MB per piece.");
                    }
                    // Runs on every path that does not return early, including each rejection and
                    // the uncheck case.
                    mCheckBox.setChecked(false);
                }
            });
            mCheckBox.setTag(position);
            // Restores the stored state, so a recycled row does not show the previous position's
            // checkmark.
            mCheckBox.setChecked(checkedStates.get(position));
            return view;
        }

}


}
