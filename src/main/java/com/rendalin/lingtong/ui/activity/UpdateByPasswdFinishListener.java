/*
 * Click listener that finishes the UpdateByPasswdActivity it holds, ignoring which view was
 * clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class UpdateByPasswdFinishListener implements View.OnClickListener {
    final UpdateByPasswdActivity activity;

    UpdateByPasswdFinishListener(UpdateByPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
