/*
 * Close button of the crop screen. It finishes the activity without calling setResult.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class CropImageCloseClickListener implements View.OnClickListener {

    final CropImageActivity activity;

    CropImageCloseClickListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
