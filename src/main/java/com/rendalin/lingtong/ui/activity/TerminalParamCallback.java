package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.DeviceStatus;

class TerminalParamCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalParamCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // terminalInfo is assigned before MSG_PARAMS_LOADED is posted, because the handler reads it
        // when the message runs.
        activity.terminalInfo = (DeviceStatus) response;
        activity.handler.sendEmptyMessage(SettingByTerminalActivity.MSG_PARAMS_LOADED);
    }
}
