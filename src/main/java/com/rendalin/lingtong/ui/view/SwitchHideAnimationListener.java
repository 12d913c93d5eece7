package com.rendalin.lingtong.ui.view;

import android.view.animation.Animation;

/**
 * Ends the slide to "off": the thumb is laid out at the off side and the switch may toggle again.
 */
class SwitchHideAnimationListener implements Animation.AnimationListener {
    final SwitchView view;

    SwitchHideAnimationListener(SwitchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.thumb.clearAnimation();
        view.setSwitchStatus(false);
        view.canToggle = true;
    }
}
