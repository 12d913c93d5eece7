/*
 * Dismiss listener for bindPopup's window that rotates the title bar's right image from down to up
 * and switches it to the pull-down drawable, undoing what the drop-down click listeners start.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.rendalin.lingtong.R;

/**
 * Listener for the event that dismisses the PopupWindow.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final MainActivity activity;

    PopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        Animation rotateDown = AnimationUtils.loadAnimation(activity.appContext, R.anim.rotate_down_to_up);
        activity.titleBar.startRightImgAnimation(rotateDown, R.drawable.pull_down);

    }
}
