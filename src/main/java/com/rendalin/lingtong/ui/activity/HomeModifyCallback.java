package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.TerminalSettingsResult;

/**
 * Maps the modify-setting result to 10004 on failure or 10003 on success. Neither carries text,
 * because the handler uses fixed strings.
 */
class HomeModifyCallback implements ResponseListener {
    final SettingByHomeActivity activity;

    HomeModifyCallback(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        TerminalSettingsResult resp = (TerminalSettingsResult) response;
        if (resp.getCode() != 0) {
            activity.sendMessage(10004, null);
        } else {
            activity.sendMessage(10003, null);
        }
    }
}
