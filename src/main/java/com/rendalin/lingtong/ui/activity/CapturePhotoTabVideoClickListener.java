/*
 * The right segment button switches the capture screen to the video fragment. The disabled button
 * marks the tab on screen, so a click only switches while the right button is enabled. In that
 * case batch mode ends and the buttons swap. One transaction hides the other fragments and either
 * creates the video fragment on first use or shows it again. selectionListener is pointed at the
 * video fragment on every click.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.fragment.CaptureByVideoFragment;

class CapturePhotoTabVideoClickListener implements View.OnClickListener {

    final CapturePhotoActivity activity;

    CapturePhotoTabVideoClickListener(CapturePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.segmentControl.getBtnRight().isEnabled()) {
            activity.batchMode = false;
            // This is sent before selectionListener is reassigned below, so the fragment being
            // left is the one told to leave batch mode.
            activity.selectionListener.onSelect(
                activity.buildSelectionState(false, false));

            activity.segmentControl.getBtnRight().setEnabled(false);
            activity.segmentControl.getBtnLeft().setEnabled(true);

            activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
            activity.hideFragments(activity.fragmentTransaction);
            if (activity.videoFragment == null) {
                activity.videoFragment = new CaptureByVideoFragment();
                activity.fragmentTransaction.add(R.id.content_capture, activity.videoFragment);
            } else {
                activity.fragmentTransaction.show(activity.videoFragment);
                // show() runs no lifecycle callback, so onResume is called directly on a fragment
                // that already exists.
                activity.videoFragment.onResume();
            }
            activity.fragmentTransaction.commit();

            activity.titleBar.setRightTextOrCheckBox(-1, "批量删除");
            activity.allChecked = false;
            activity.hasSelection = false;
        }
        try {
            // This runs outside the enabled check, so clicking the video tab that is already
            // showing also reassigns the listener.
            activity.selectionListener = activity.videoFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
