package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.AckE;

class TerminalSnapModeCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalSnapModeCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        AckE resp = (AckE) response;
        // After 1000 ms, 1008 toasts the remote snap state on success. On failure, 1009 flips
        // remoteSnapSwitch back and reports the failure.
        if (resp.getCode() == 0) {
            activity.handler.sendEmptyMessageDelayed(1008, 1000L);
        } else {
            activity.handler.sendEmptyMessageDelayed(1009, 1000L);
        }
    }
}
