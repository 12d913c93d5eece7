/*
 * The left segment button switches the capture screen to the photo fragment. The disabled button
 * marks the tab on screen, so a click only switches while the left button is enabled. In that case
 * batch mode ends and the buttons swap. One transaction hides the other fragments and either
 * creates the photo fragment on first use or shows it again. selectionListener is pointed at the
 * photo fragment on every click.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.fragment.CaptureByPhotoFragment;

class CapturePhotoTabPhotoClickListener implements View.OnClickListener {

    final CapturePhotoActivity activity;

    CapturePhotoTabPhotoClickListener(CapturePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.segmentControl.getBtnLeft().isEnabled()) {
            activity.batchMode = false;
            // This is sent before selectionListener is reassigned below, so it reaches the
            // fragment being left.
            activity.selectionListener.onSelect(
                activity.buildSelectionState(false, false));

            activity.segmentControl.getBtnLeft().setEnabled(false);
            activity.segmentControl.getBtnRight().setEnabled(true);
            activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
            activity.hideFragments(activity.fragmentTransaction);
            if (activity.photoFragment == null) {
                activity.photoFragment = new CaptureByPhotoFragment();
                activity.fragmentTransaction.add(R.id.content_capture, activity.photoFragment);
            } else {
                activity.fragmentTransaction.show(activity.photoFragment);
                // show() changes only visibility and runs no lifecycle callback, hence the direct
                // onResume call.
                activity.photoFragment.onResume();
            }
            activity.fragmentTransaction.commit();
            activity.titleBar.setRightTextOrCheckBox(-1, "批量删除");
            activity.allChecked = false;
            activity.hasSelection = false;
        }
        try {
            // This runs outside the enabled check, so a click on the photo tab that is already
            // showing also reassigns the listener.
            activity.selectionListener = activity.photoFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
