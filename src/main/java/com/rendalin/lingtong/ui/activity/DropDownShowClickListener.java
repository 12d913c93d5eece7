/*
 * Does the same steps as DropDownOpenClickListener: bindPopup is anchored under titleBar, then the
 * title bar's right image plays the up-to-down rotation and changes to the pull-up drawable.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rendalin.lingtong.R;

/**
 * Shows the drop-down list when clicked.
 */
class DropDownShowClickListener implements View.OnClickListener {

    final MainActivity activity;

    DropDownShowClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindPopup.showAsDropDown(activity.titleBar);
        Animation rotateDown = AnimationUtils.loadAnimation(activity, R.anim.rotate_up_to_down);
        activity.titleBar.startRightImgAnimation(rotateDown, R.drawable.pull_up);
    }
}
