/*
 * Handles the right title-bar item of the capture screen, with hasSelection rather than batchMode
 * choosing the branch. The first click enters batch mode and turns the item into a "全选" (select
 * all) check box. Each later click flips allChecked and the box, and passes the new state to
 * selectionListener.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class CapturePhotoSelectAllClickListener implements View.OnClickListener {

    final CapturePhotoActivity activity;

    CapturePhotoSelectAllClickListener(CapturePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasSelection) {
            activity.batchMode = true;
            activity.titleBar.setCheckBox("全选");
            activity.selectionListener.onSelect(
                activity.buildSelectionState(true, false));
            // This is set after onSelect, so the next click takes the toggle branch. For example,
            // clicks 1, 2 and 3 give the states unchecked, all checked and unchecked.
            activity.hasSelection = true;
        } else {
            if (activity.allChecked) {
                activity.allChecked = false;
                activity.titleBar.setCheckBoxChecked(false);
                activity.selectionListener.onSelect(
                    activity.buildSelectionState(true, false));
            } else {
                activity.allChecked = true;
                activity.titleBar.setCheckBoxChecked(true);
                activity.selectionListener.onSelect(
                    activity.buildSelectionState(true, true));
            }
        }
    }
}
