/*
 * Sets a loaded thumbnail on the view in the CaptureGridAdapter's gridView whose tag equals the
 * given tag. It skips null bitmaps and tags that no view in the grid still carries.
 */
package com.rendalin.lingtong.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.rendalin.lingtong.ui.view.BitmapLoader;

class ImageTagCallback implements BitmapLoader.BitmapLoadCallback {
    final CaptureGridAdapter owner;

    ImageTagCallback(CaptureGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String tag) {
        ImageView view = (ImageView) owner.gridView.findViewWithTag(tag);
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
