/*
 * Each message redraws the wheel and, while isSpinning is set, advances progress by spinSpeed and
 * posts the next message after delayMillis, so the loop stops once isSpinning is cleared.
 */
package com.rendalin.lingtong.ui.view;

import android.os.Handler;
import android.os.Message;

class ProgressWheelHandler extends Handler {
    final ProgressWheelView wheel;

    ProgressWheelHandler(ProgressWheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void handleMessage(Message msg) {
        wheel.invalidate();
        if (wheel.isSpinning) {
            wheel.progress += wheel.spinSpeed;
            // Only values above 360 wrap: 358 plus 5 gives 363, which is reset to 0.
            if (wheel.progress > 360) {
                wheel.progress = 0;
            }
            wheel.spinHandler.sendEmptyMessageDelayed(
                    0, wheel.delayMillis);
        }
    }
}
