package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.AckC;

class TerminalTimeSyncCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalTimeSyncCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        AckC resp = (AckC) response;
        // Both outcomes post MSG_SHOW_TEXT with a text. The handler shows it as a toast unless it is
        // empty, and changes nothing else.
        if (resp.getCode() == 0) {
            activity.sendMessage(SettingByTerminalActivity.MSG_SHOW_TEXT, activity.getResources().getString(R.string.snyc_term_time_success));
        } else {
            activity.sendMessage(SettingByTerminalActivity.MSG_SHOW_TEXT, activity.getResources().getString(R.string.snyc_term_time_failed));
        }
    }
}
