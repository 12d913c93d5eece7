/*
 * Dialog button for WatchLiveTelecastActivity. It closes the current dialog through DialogHelper's
 * static dismissDialog and ignores the dialog passed in.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class WatchLiveDialogDismissListener implements DialogInterface.OnClickListener {

    final WatchLiveTelecastActivity activity;

    WatchLiveDialogDismissListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
