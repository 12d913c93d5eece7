/*
 * Dialog button that leaves the live view. releaseAndExit runs first, so the release happens
 * before finish() is requested.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class WatchLiveExitConfirmListener implements DialogInterface.OnClickListener {

    final WatchLiveTelecastActivity activity;

    WatchLiveExitConfirmListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.releaseAndExit();
        activity.finish();
    }
}
