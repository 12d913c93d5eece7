/*
 * Confirm button of the crop screen. It saves the cropped bitmap through ImageFileUtils, then
 * reports RESULT_OK and closes.
 */
package com.rendalin.lingtong.ui.activity;

import android.app.Activity;
import android.view.View;

import com.rendalin.lingtong.ui.util.image.ImageFileUtils;

class CropImageConfirmClickListener implements View.OnClickListener {

    final CropImageActivity activity;

    CropImageConfirmClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageFileUtils.saveBitmap(activity.cropImageView.getCropImage());
        // RESULT_OK is set only after saveBitmap has returned.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
