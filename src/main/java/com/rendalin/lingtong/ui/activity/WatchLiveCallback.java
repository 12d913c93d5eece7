package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.net.util.FlagListener;

/**
 * Posts connection changes to the activity's UI handler as MSG_STREAM_STARTED or MSG_STREAM_ENDED,
 * so they are handled on that handler's thread.
 */
class WatchLiveCallback implements FlagListener {

    final WatchLiveTelecastActivity activity;

    WatchLiveCallback(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(boolean connected) {
        Message msg = activity.uiHandler.obtainMessage();
        // MSG_STREAM_STARTED: connected, MSG_STREAM_ENDED: connection failed
        if (connected) {
            msg.what = WatchLiveTelecastActivity.MSG_STREAM_STARTED;
            msg.sendToTarget();
        } else {
            msg.what = WatchLiveTelecastActivity.MSG_STREAM_ENDED;
            msg.sendToTarget();
        }
    }
}
