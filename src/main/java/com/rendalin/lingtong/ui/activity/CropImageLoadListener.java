package com.rendalin.lingtong.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.a.n;

class CropImageLoadListener extends n {

    final CropImageActivity activity;

    CropImageLoadListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        // The base handler runs first; the drawable uses the activity's resources for density.
        super.a(imageUri, view, bitmap);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        activity.cropImageView.setImageDrawable(drawable, 100, 100);
    }
}
