/*
 * Back button of the capture screen. In batch mode a press only leaves batch mode and puts "批量删除"
 * (batch delete) back on the title bar; otherwise it closes the activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class CapturePhotoBackClickListener implements View.OnClickListener {

    final CapturePhotoActivity activity;

    CapturePhotoBackClickListener(CapturePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.batchMode) {
            activity.titleBar.setRightTextOrCheckBox(-1, "批量删除");
            activity.hasSelection = false;
            activity.allChecked = false;
            activity.batchMode = false;
            // The flags are cleared first, and the (false, false) arguments mirror the batchMode
            // and allChecked values just set.
            activity.selectionListener.onSelect(
                activity.buildSelectionState(false, false));
        } else {
            activity.finish();
        }
    }
}
