/*
 * Click listener that finishes the UpdateBySexActivity it holds, whatever view was clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class UpdateBySexFinishListener implements View.OnClickListener {
    final UpdateBySexActivity activity;

    UpdateBySexFinishListener(UpdateBySexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
