/*
 * Requests a verification code for the typed phone number and posts the result code to the
 * activity's handler, where ForgetStepOneMessageHandler reads it. requestVerifyCode returns the
 * result directly, so run() blocks until it does.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.NameRequest;
import com.rendalin.lingtong.service.result.InviteResult;
import com.rendalin.lingtong.util.Logger;

class ForgetStepOneSendCodeTask implements Runnable {

    final ForgetStepOneActivity activity;

    ForgetStepOneSendCodeTask(ForgetStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServiceHub client = ServiceHub.getInstance();
        NameRequest request = new NameRequest();
        // The phone number goes into the request's name field.
        request.setName(activity.phoneInput.getText().toString());

        InviteResult result = client.requestVerifyCode(request);
        Logger.info(result.toString());
        // The result code doubles as the handler's message id
        activity.handler.sendEmptyMessage(result.getCode());
    }
}
