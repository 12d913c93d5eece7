package com.rendalin.lingtong.ui.view;

/**
 * Ends the slide to "off": the thumb is laid out at the off side and the switch may toggle again.
 */
class SwitchHideAnimationListener extends SwitchShowAnimationListener {
    SwitchHideAnimationListener(SwitchView view) {
        super(view, false);
    }
}
