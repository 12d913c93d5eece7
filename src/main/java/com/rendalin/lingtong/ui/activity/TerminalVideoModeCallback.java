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
        // Success posts 1007 and failure posts 1006, the higher code first, both delayed by 1000
        // ms. 1006 reverts recAudioSwitch.
        if (resp.getCode() == 0) {
            activity.handler.sendEmptyMessageDelayed(1007, 1000L);
        } else {
            activity.handler.sendEmptyMessageDelayed(1006, 1000L);
        }
    }
}
