/*
 * Click handler that shows bindPopup below the title bar and rotates the title bar's right image
 * from up to down, switching it to the pull-up drawable; PopupDismissListener holds the reverse
 * rotation.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rendalin.lingtong.R;

class DropDownOpenClickListener implements View.OnClickListener {

    final MainActivity activity;

    DropDownOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindPopup.showAsDropDown(activity.titleBar);
        Animation rotateDown = AnimationUtils.loadAnimation(activity, R.anim.rotate_up_to_down);
        activity.titleBar.startRightImgAnimation(rotateDown, R.drawable.pull_up);
    }
}
