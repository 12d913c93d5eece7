/*
 * Handles the NotifyResult reply to the TF card format request and treats a getCode() of 0 as
 * success. It posts MSG_FORMAT_DONE carrying a success or failure text, so TerminalMessageHandler
 * can dismiss the progress indicator and toast that text.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.NotifyResult;

class TerminalFormatCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalFormatCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        NotifyResult resp = (NotifyResult) response;
        // Both outcomes use MSG_FORMAT_DONE, which dismisses the loading indicator. Only the toast
        // text differs between success and failure.
        if (resp.getCode() == 0) {
            activity.sendMessage(SettingByTerminalActivity.MSG_FORMAT_DONE, activity.getResources().getString(R.string.format_tfcard_success));
        } else {
            activity.sendMessage(SettingByTerminalActivity.MSG_FORMAT_DONE, activity.getResources().getString(R.string.format_tfcard_failed));
        }
    }
}
