/*
 * Click listener that finishes the UpdateByTerminalNickNameActivity it holds, ignoring which view
 * was clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class UpdateByTerminalNickNameFinishListener implements View.OnClickListener {
    final UpdateByTerminalNickNameActivity activity;

    UpdateByTerminalNickNameFinishListener(UpdateByTerminalNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
