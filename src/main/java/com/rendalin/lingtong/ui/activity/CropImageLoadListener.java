/*
 * Image-loader callback for the crop screen that wraps a loaded bitmap and hands it to the crop
 * view. The other loading callbacks keep SimpleImageLoadingListener's empty defaults, so a failed
 * load changes nothing on screen.
 */
package com.rendalin.lingtong.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

class CropImageLoadListener extends SimpleImageLoadingListener {

    final CropImageActivity activity;

    CropImageLoadListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        super.onLoadingComplete(imageUri, view, bitmap);
        // Passing the activity's Resources gives the drawable the screen's density.
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        activity.cropImageView.setImageDrawable(drawable, 100, 100);
    }
}
