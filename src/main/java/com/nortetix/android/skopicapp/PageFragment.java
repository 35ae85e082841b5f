/*
 * Shows one image page of a timeline slider, letting the user rotate it by 90 degrees, crop it to
 * a square and type a description. getInstance packs the image path, page index and description
 * array into arguments, onCreate reads them back, and onViewCreated decodes a downsampled bitmap
 * and wires the editors. Edits go to shared state by index: the trimmed description into
 * imageDecArrayList[position], and the rotated or cropped image's bytes into
 * TimelineImageSlider.bitmapBytes at position. The crop result comes back through onActivityResult
 * to handleCrop.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.imagecrop.Crop;

import java.io.File;
import java.io.IOException;

public class PageFragment extends Fragment {

	private String imageResource, description;
	private ImageView imageView;
	private int position, mTextCount;
	private EditText ed_TmDescription;
	private TextView mDescCount;
	private String[] imageDecArrayList;
	/**
	 * Static, so each rotate tap turns the current bitmap a further 90 degrees clockwise; four
	 * taps restore the original orientation.
	 */
	private static int degree = 90;
	/**
	 * The bitmap on screen; rotation and cropping replace it, and onDestroy recycles it.
	 */
	private Bitmap bitmap;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Result of the crop screen
		if (requestCode == Crop.REQUEST_CROP)
			handleCrop(resultCode, result);
	}

	private void beginCrop(Uri source) {
		// Each crop writes to the same "cropped" file in the Facebook SDK cache directory,
		// overwriting the last one.
		Uri outputUri = Uri.fromFile(new File(FacebookSdk.getCacheDir(), "cropped"));
		// Square crop started with this fragment, so the result comes back to its
		// onActivityResult.
		Crop.of(source, outputUri).asSquare().start(getActivity(), this);
	}

	/**
	 * Create a new instance of PageFragment, providing the image path, its position
	 * and the shared descriptions array as arguments.
	 */
	public static PageFragment getInstance(String imageResource, int position, String[] imageDecArrayList) {
		PageFragment f = new PageFragment();

		Bundle args = new Bundle();
		args.putString("image_source", imageResource);
		args.putInt("position", position);
		args.putStringArray("imageDecArrayList", imageDecArrayList);
		f.setArguments(args);

		return f;
	}

	/**
	 * On success the cropped file is loaded at full size, without the downsampling of the first
	 * decode; an IOException leaves the old image, and any other result code except an error is
	 * ignored.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				bitmap = MediaStore.Images.Media
						.getBitmap(getActivity().getContentResolver(), Crop.getOutput(result));
				imageView.setImageBitmap(bitmap);
				TimelineImageSlider.bitmapBytes.set(position, Utils.bitmapToByteAr(bitmap));
			} catch (IOException e) {
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// Crop reported an error
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns a new bitmap; a quarter turn swaps width and height, so 400x300 becomes 300x400, and
	 * filtering smooths the resampling.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap,float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
	}
	/**
	 * When creating, retrieve this instance's image, position and descriptions from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the path and array stay null and position stays 0.
		if (getArguments() != null) {
			imageResource = getArguments().getString("image_source");
			position = getArguments().getInt("position");
			imageDecArrayList = getArguments().getStringArray("imageDecArrayList");
		}
		// Keyboard pans the whole activity window instead of resizing it, which keeps the
		// description field visible.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_page_timeline, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory at once instead of waiting for garbage collection.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.linearLayout_root);
		imageView = (ImageView) view.findViewById(R.id.image);
		ed_TmDescription = (EditText) view.findViewById(R.id.id_ed_TmDescrip);
		mDescCount = (TextView) view.findViewById(R.id.id_tv_Count);
		LinearLayout crop = (LinearLayout) view.findViewById(R.id.crop_image);
		LinearLayout rotate = (LinearLayout) view.findViewById(R.id.rotate_image);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, so a 4000x3000 photo becomes 1000x750, a
		// sixteenth of the pixels.
		options.inSampleSize = 4;
		options.inDither = false;
		bitmap = BitmapFactory
				.decodeFile(imageResource, options);

		imageView.setImageBitmap(bitmap);
		// Tapping the page background hides the soft keyboard.
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					Utils.hideKeyBoard(getActivity());
			}
		});
		ed_TmDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTextCount = 0;
				if (s.toString().length() > 0) {
					// A leading space raises an alert, and the trimmed text is set back, which
					// calls this method again with the new text.
					if (s.toString().charAt(0) == ' ') {
						Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
						ed_TmDescription.setText(s.toString().trim());

					} else {
						ed_TmDescription.setError(null);

						// Counts characters, ignoring spaces and URLs, against a limit of 200: 180
						// shows "20" in black, and 210 shows "-10" in red with the field animated.
						mTextCount = Utils.ignoreSpaceandUrls(s.toString());
						mDescCount.setText(String.valueOf(200 - mTextCount));
						if (mTextCount > 200) {
							ed_TmDescription.setAnimation(Utils.animateComponent(getActivity()));
							mDescCount.setTextColor(Color.RED);
						} else
							mDescCount.setTextColor(Color.BLACK);

					}
				} else {
					// An empty field shows the full 200.
					mDescCount.setText(String.valueOf(200));

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both branches store the trimmed text, so whitespace-only input ends up as "" in
				// this page's slot of the description array.
				description = s.toString().trim();

				if(TextUtils.isEmpty(description)){
					imageDecArrayList[position] = "";
				}else{
					imageDecArrayList[position] = description;
				}
			}
		});

		rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bitmap = rotateBitmap(bitmap, degree);
				imageView.setImageBitmap(bitmap);
				// Keeps the slider's byte list in step with the rotated image; position must be
				// within that list's size or set throws.
				TimelineImageSlider.bitmapBytes.set(position, Utils.bitmapToByteAr(bitmap));
			}
		});

		crop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cropping starts from the original file, so any rotation made before it is not
				// carried into the crop.
				beginCrop(Uri.fromFile(new File(imageResource)));
			}
		});
	}
}
