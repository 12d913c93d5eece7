/*
 * Forwards the password-reset response to the activity's handler as an empty message whose id is
 * the result code. ForgetStepTwoMessageHandler acts on 20, 21 and 22.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.PasswordResult;

class ForgetStepTwoResetListener implements ResponseListener {

    final ForgetStepTwoActivity activity;

    ForgetStepTwoResetListener(ForgetStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The cast assumes the reset call delivers a PasswordResult; any other type throws
        // ClassCastException.
        PasswordResult result = (PasswordResult) response;
        activity.handler.sendEmptyMessage(result.getCode());
    }
}
