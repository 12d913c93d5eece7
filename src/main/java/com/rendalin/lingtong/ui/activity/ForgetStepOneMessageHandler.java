/*
 * Turns the send-code result posted by ForgetStepOneSendCodeTask into UI. 20 opens
 * ForgetStepTwoActivity and shows a "code sent" toast, 21 shows a failure toast, and any other
 * code is ignored.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class ForgetStepOneMessageHandler extends Handler {

    final ForgetStepOneActivity activity;

    ForgetStepOneMessageHandler(ForgetStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                // The number is read again from phoneInput when the message is handled, then
                // passed on as the "phoneNum" extra.
                activity.startActivity(new Intent(activity, ForgetStepTwoActivity.class)
                    .putExtra("phoneNum", activity.phoneInput.getText().toString()));
                ToastUtil.showShort("验证码已发送");
                break;
            case 21:
                ToastUtil.showShort("发送验证码失败");
                break;
            default:
                break;
        }
    }
}
