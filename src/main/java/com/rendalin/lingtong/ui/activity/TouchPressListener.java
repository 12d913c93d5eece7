package com.rendalin.lingtong.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.AlarmRequest;
import com.rendalin.lingtong.util.Logger;

/**
 * Tells a short tap from a long press. ACTION_DOWN schedules a PressTask for 2000 ms, and
 * ACTION_UP cancels it, sending a request only if pressing is still true.
 */
class TouchPressListener implements View.OnTouchListener {
    final MainActivity activity;

    TouchPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // pressTask and pressing are only read and written here while holding touchLock.
            synchronized (activity.touchLock) {
                if (activity.pressTask != null) {
                    activity.pressTask.cancel();
                }
                activity.pressTask = activity.new PressTask();
                activity.pressTimer.schedule(activity.pressTask, 2000);
                activity.pressing = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            synchronized (activity.touchLock) {
                if (activity.pressTask != null) {
                    activity.pressTask.cancel();
                }

                if (activity.pressing) {
                    activity.pressing = false;
                    Logger.info("short press");
                    float x = event.getX();
                    float y = event.getY();

                    int width = activity.touchArea.getWidth();
                    int height = activity.touchArea.getHeight();

                    AlarmRequest request = new AlarmRequest();
                    request.setLevel((byte) 0);
                    // map the touch point onto a 320x240 grid
                    request.setX((int) (x * 320.0F / width));
                    // A tap at (540, 360) on a 1080x720 area maps to (160, 120).
                    request.setY((int) (y * 240.0F / height));
                    request.setMode((byte) 2);

                    ServiceHub.getInstance().getSync(request, new RotateResultCallback(this));
                }
            }
            // performClick runs on every ACTION_UP, short or long. Returning true consumes all
            // touch events.
            v.performClick();
        }
        return true;
    }
}
