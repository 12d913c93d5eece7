/*
 * Callback for the vibration level request that TerminalSeekBarListener sends. It reaches the
 * activity's handler through listener.activity and reports the outcome as a message carrying no
 * data.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.AckD;

class TerminalSeekCallback implements ResponseListener {
    final TerminalSeekBarListener listener;

    TerminalSeekCallback(TerminalSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * A result of 0 posts MSG_VIBRATION_OK and anything else posts MSG_VIBRATION_FAILED. Both
     * re-enable the seek bar in TerminalMessageHandler.
     */
    @Override
    public void onResponse(BaseResponse response) {
        AckD resp = (AckD) response;
        // obtainMessage takes a pooled message already targeted at this handler, so sendToTarget
        // delivers it there.
        Message msg = listener.activity.handler.obtainMessage();
        if (resp.getCode() == 0) {
            msg.what = SettingByTerminalActivity.MSG_VIBRATION_OK;
        } else {
            msg.what = SettingByTerminalActivity.MSG_VIBRATION_FAILED;
        }
        msg.sendToTarget();
    }
}
