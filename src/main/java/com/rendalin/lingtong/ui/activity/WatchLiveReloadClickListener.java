/*
 * Reload button of the live view. It only calls confirmCancelLive, the same call the retry
 * button's listener makes.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class WatchLiveReloadClickListener implements View.OnClickListener {

    final WatchLiveTelecastActivity activity;

    WatchLiveReloadClickListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCancelLive();
    }
}
