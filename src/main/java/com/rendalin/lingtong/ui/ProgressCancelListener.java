/*
 * Forwards a progress-dialog cancel to the activity's onCancelProgress, letting subclasses react
 * beyond the default dismiss.
 */
package com.rendalin.lingtong.ui;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    ProgressCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onCancelProgress();
    }
}
