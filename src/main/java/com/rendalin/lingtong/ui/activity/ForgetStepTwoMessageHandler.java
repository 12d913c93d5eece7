/*
 * Shows the outcome of the second step on the thread the handler is bound to. Reset results arrive
 * through ForgetStepTwoResetListener and send-code results through ForgetStepTwoSmsListener, and
 * both post only a message id with no payload. A successful reset (20) opens LoginActivity and
 * finishes this screen. Other known ids only show a toast, and unknown ids still reach the timer
 * cancel above the switch.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class ForgetStepTwoMessageHandler extends Handler {

    final ForgetStepTwoActivity activity;

    ForgetStepTwoMessageHandler(ForgetStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every reply stops the resend timer, including the send-code replies MSG_CODE_SENT and
        // MSG_CODE_SEND_FAILED.
        if (activity.resendTimer != null) {
            activity.resendTimer.cancel();
        }
        switch (msg.what) {
            // 20, 21 and 22 are reset results; MSG_CODE_SENT and MSG_CODE_SEND_FAILED come from
            // ForgetStepTwoSmsListener's remapped send-code result.
            case 20:
                ToastUtil.showShort("修改成功");
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                break;
            case 21:
                ToastUtil.showShort("短信验证码错误");
                break;
            case 22:
                // 22 tells the user that the SMS code has expired and a new one must be requested.
                ToastUtil.showShort("短信验证码已失效，请重新获取");
                break;
            case ForgetStepTwoActivity.MSG_CODE_SENT:
                ToastUtil.showShort("验证码已发送");
                break;
            case ForgetStepTwoActivity.MSG_CODE_SEND_FAILED:
                ToastUtil.showShort("发送验证码失败");
                break;
            default:
                break;
        }
    }
}
