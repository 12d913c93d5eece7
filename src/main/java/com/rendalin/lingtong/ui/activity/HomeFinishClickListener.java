/*
 * Click listener that closes its SettingByHomeActivity by calling finish on it and does nothing
 * else.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class HomeFinishClickListener implements View.OnClickListener {
    final SettingByHomeActivity activity;

    HomeFinishClickListener(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
