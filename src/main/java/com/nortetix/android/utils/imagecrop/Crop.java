package com.nortetix.android.utils.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Crops a picture: the served android-crop library's Crop, for the androidx fragments of this app
 * (the library starts only platform and old support fragments). The crop screen is the library's
 * CropImageActivity; its result reaches the fragment's onActivityResult with REQUEST_CROP.
 */
public class Crop {
    public static final int REQUEST_CROP = com.soundcloud.android.crop.Crop.REQUEST_CROP;
    public static final int RESULT_ERROR = com.soundcloud.android.crop.Crop.RESULT_ERROR;

    private final com.soundcloud.android.crop.Crop crop;

    private Crop(Uri source, Uri destination) {
        crop = com.soundcloud.android.crop.Crop.of(source, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        crop.asSquare();
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(crop.getIntent(context), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return com.soundcloud.android.crop.Crop.getError(result);
    }
}
