/*
 * Starts a new thread for each click to run UpdateByTerminalNickNameSubmitTask, which keeps the
 * synchronous setTermName call off the thread handling the click.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class UpdateByTerminalNickNameSubmitListener implements View.OnClickListener {
    final UpdateByTerminalNickNameActivity activity;

    UpdateByTerminalNickNameSubmitListener(UpdateByTerminalNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new Thread(new UpdateByTerminalNickNameSubmitTask(this)).start();
    }
}
