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
        // After 1000 ms, MSG_REMOTE_SNAP_OK toasts the remote snap state on success. On failure,
        // MSG_REMOTE_SNAP_FAILED flips remoteSnapSwitch back and reports the failure.
        if (resp.getCode() == 0) {
            activity.handler.sendEmptyMessageDelayed(SettingByTerminalActivity.MSG_REMOTE_SNAP_OK, 1000L);
        } else {
            activity.handler.sendEmptyMessageDelayed(SettingByTerminalActivity.MSG_REMOTE_SNAP_FAILED, 1000L);
        }
    }
}
