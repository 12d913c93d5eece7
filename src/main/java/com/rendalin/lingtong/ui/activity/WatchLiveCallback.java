package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.net.util.FlagListener;

/**
 * Posts connection changes to the activity's UI handler as message 20 or 21, so they are handled
 * on that handler's thread.
 */
class WatchLiveCallback implements FlagListener {

    final WatchLiveTelecastActivity activity;

    WatchLiveCallback(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(boolean connected) {
        Message msg = activity.uiHandler.obtainMessage();
        // 20: connected, 21: connection failed
        if (connected) {
            msg.what = 20;
            msg.sendToTarget();
        } else {
            msg.what = 21;
            msg.sendToTarget();
        }
    }
}
