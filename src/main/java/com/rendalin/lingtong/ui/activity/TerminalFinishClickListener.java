/*
 * Click listener that closes its SettingByTerminalActivity by calling finish on it and does
 * nothing else.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class TerminalFinishClickListener implements View.OnClickListener {
    final SettingByTerminalActivity activity;

    TerminalFinishClickListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
