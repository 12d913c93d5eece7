package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.PrefUtils;

class DisconnectClickListener implements View.OnClickListener {
    final MainActivity activity;

    DisconnectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same steps as the bind introduction, but for the video one: store the flag, clear
        // introShown, then show the next one.
        PrefUtils.setIntroduceVideo(false);
        activity.introShown = false;
        activity.showNextIntro();
    }
}
