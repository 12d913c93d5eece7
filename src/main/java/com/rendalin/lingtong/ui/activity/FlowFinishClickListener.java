/*
 * Click listener that closes its SettingByFlowActivity by calling finish on it and does nothing
 * else.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class FlowFinishClickListener implements View.OnClickListener {
    final SettingByFlowActivity activity;

    FlowFinishClickListener(SettingByFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
