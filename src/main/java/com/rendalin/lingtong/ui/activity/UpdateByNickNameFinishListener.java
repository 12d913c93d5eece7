/*
 * Click listener that finishes the UpdateByNickNameActivity it holds, whatever view was clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class UpdateByNickNameFinishListener implements View.OnClickListener {
    final UpdateByNickNameActivity activity;

    UpdateByNickNameFinishListener(UpdateByNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
