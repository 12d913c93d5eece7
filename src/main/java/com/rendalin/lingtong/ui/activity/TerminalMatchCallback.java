package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.OperationResult;
import com.rendalin.lingtong.ui.util.DialogHelper;

/**
 * Handles the reply to the match request.
 */
class TerminalMatchCallback implements ResponseListener {
    final SettingByTerminalActivity activity;

    TerminalMatchCallback(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        OperationResult resp = (OperationResult) response;
        // The dialog is closed whatever the result. Only a zero result posts MSG_SHOW_TEXT with
        // the match-success text, so a failure ends with no message.
        DialogHelper.dismissDialog();
        if (resp.getCode() == 0) {
            Message msg = activity.handler.obtainMessage();
            msg.what = SettingByTerminalActivity.MSG_SHOW_TEXT;
            msg.obj = activity.getResources().getString(R.string.match_success);
            msg.sendToTarget();
        }
    }
}
