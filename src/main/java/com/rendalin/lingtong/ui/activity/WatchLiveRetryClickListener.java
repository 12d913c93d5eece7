/*
 * Retry button of the live view. It only calls confirmCancelLive, exactly as the reload listener
 * does.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class WatchLiveRetryClickListener implements View.OnClickListener {

    final WatchLiveTelecastActivity activity;

    WatchLiveRetryClickListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCancelLive();
    }
}
