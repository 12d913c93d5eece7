/*
 * Sets a loaded thumbnail on the image view inside the bound cell whose tag equals the reported
 * uri. A null bitmap, or no view carrying that tag in a recycled cell, leaves the cell unchanged.
 */
package com.rendalin.lingtong.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.rendalin.lingtong.ui.view.BitmapLoader;

class GridImageCallback implements BitmapLoader.BitmapLoadCallback {
    final CaptureGridAdapter2 owner;
    final View view;

    GridImageCallback(CaptureGridAdapter2 owner, View convertView) {
        this.owner = owner;
        this.view = convertView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String uri) {
        ImageView old = (ImageView) view.findViewWithTag(uri);
        if (bitmap != null && old != null) {
            old.setImageBitmap(bitmap);
        }
    }
}
