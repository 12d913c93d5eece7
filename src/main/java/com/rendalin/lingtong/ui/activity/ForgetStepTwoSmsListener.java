/*
 * Forwards the resend-code response to the activity's handler. Codes 20 and 21 become
 * MSG_CODE_SENT and MSG_CODE_SEND_FAILED. Any other code posts nothing, so for that reply the
 * handler neither shows a toast nor cancels the resend timer.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.InviteResult;

class ForgetStepTwoSmsListener implements ResponseListener {

    final ForgetStepTwoActivity activity;

    ForgetStepTwoSmsListener(ForgetStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        InviteResult result = (InviteResult) response;
        byte code = result.getCode();
        // Map the send-code result onto message ids that don't clash with the reset results
        if (code == 20) {
            activity.handler.sendEmptyMessage(ForgetStepTwoActivity.MSG_CODE_SENT);
        } else if (code == 21) {
            activity.handler.sendEmptyMessage(ForgetStepTwoActivity.MSG_CODE_SEND_FAILED);
        }
    }
}
