package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.PrefUtils;

/**
 * Clears both the stored bind-introduction flag and the in-memory shown flag before showing the
 * next introduction.
 */
class IntroduceBindClickListener implements View.OnClickListener {

    final MainActivity activity;

    IntroduceBindClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrefUtils.setIntroduceBind(false);
        activity.introShown = false;
        activity.showNextIntro();
    }

}
