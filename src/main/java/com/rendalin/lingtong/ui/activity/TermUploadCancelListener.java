/*
 * Dialog button handler that cancels the terminal upgrade through the activity's upgrade manager
 * and then finishes the activity, in that order.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class TermUploadCancelListener implements android.content.DialogInterface.OnClickListener {
    final TermUploadActivity activity;

    TermUploadCancelListener(TermUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.serviceHub.getTermUpgradeManager().cancelUpgrade();
        activity.finish();
    }
}
