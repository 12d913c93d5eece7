package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.ToggleAck;

class TerminalRemoteConnectCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalRemoteConnectCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        ToggleAck resp = (ToggleAck) response;
        // Replies are acted on after 1000 ms. MSG_REMOTE_CONNECT_OK toasts the current state, and
        // MSG_REMOTE_CONNECT_FAILED reverts remoteConnectSwitch and reports the failure.
        if (resp.getCode() == 0) {
            activity.handler.sendEmptyMessageDelayed(SettingByTerminalActivity.MSG_REMOTE_CONNECT_OK, 1000L);
        } else {
            activity.handler.sendEmptyMessageDelayed(SettingByTerminalActivity.MSG_REMOTE_CONNECT_FAILED, 1000L);
        }
    }
}
