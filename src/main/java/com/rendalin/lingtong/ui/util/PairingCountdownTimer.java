/*
 * Writes the seconds left for pairing to the given label on each tick and dismisses DialogHelper's
 * dialog when the countdown ends.
 */
package com.rendalin.lingtong.ui.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 配对倒计时
 */
class PairingCountdownTimer extends CountDownTimer {

    private TextView label;

    public PairingCountdownTimer(TextView label, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.label = label;
    }

    @Override
    public void onFinish() {
        DialogHelper.dismissDialog();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Truncates, so 2999 ms left shows 2 seconds.
        final long second = millisUntilFinished / 1000;
        label.setText("配对剩余时间：" + second + "秒");
    }
}
