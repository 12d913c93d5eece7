package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.TerminalSettingsResult;

/**
 * Maps the modify-setting result to MSG_HEAD_ERROR on failure or MSG_HEAD_SET on success. Neither
 * carries text, because the handler uses fixed strings.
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
            activity.sendMessage(SettingByHomeActivity.MSG_HEAD_ERROR, null);
        } else {
            activity.sendMessage(SettingByHomeActivity.MSG_HEAD_SET, null);
        }
    }
}
