package com.rendalin.lingtong.ui.view;

import android.view.animation.Animation;

/**
 * Ends the slide to "on": the thumb is laid out at the on side and the switch may toggle again.
 */
class SwitchShowAnimationListener implements Animation.AnimationListener {
    final SwitchView view;
    /** The side the slide ends at; SwitchHideAnimationListener ends at "off". */
    private final boolean status;

    SwitchShowAnimationListener(SwitchView view) {
        this(view, true);
    }

    SwitchShowAnimationListener(SwitchView view, boolean status) {
        this.view = view;
        this.status = status;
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
        view.setSwitchStatus(status);
        view.canToggle = true;
    }
}
