/*
 * Click listener that closes the BoundByScanActivity it was built with, whichever view was
 * clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class BoundByScanFinishListener implements View.OnClickListener {
    final BoundByScanActivity activity;

    BoundByScanFinishListener(BoundByScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
