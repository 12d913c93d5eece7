/*
 * Turns the AckB reply for the recAudioSwitch setting into a delayed message for the activity's
 * handler. A getCode() of 0 is the only value treated as success.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.AckB;

class TerminalVideoModeCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalVideoModeCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        AckB resp = (AckB) response;
        // Success posts MSG_REC_AUDIO_OK and failure posts MSG_REC_AUDIO_FAILED, both delayed by
        // 1000 ms. MSG_REC_AUDIO_FAILED reverts recAudioSwitch.
        if (resp.getCode() == 0) {
            // On success the handler only toasts the state that recAudioSwitch shows by then, and
            // the switch is left as it is.
            activity.handler.sendEmptyMessageDelayed(SettingByTerminalActivity.MSG_REC_AUDIO_OK, 1000L);
        } else {
            activity.handler.sendEmptyMessageDelayed(SettingByTerminalActivity.MSG_REC_AUDIO_FAILED, 1000L);
        }
    }
}
