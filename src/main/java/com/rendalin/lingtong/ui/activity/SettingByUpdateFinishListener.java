/*
 * Click listener that finishes the SettingByUpdateActivity it holds, whatever view was clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class SettingByUpdateFinishListener implements View.OnClickListener {
    final SettingByUpdateActivity activity;

    SettingByUpdateFinishListener(SettingByUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
