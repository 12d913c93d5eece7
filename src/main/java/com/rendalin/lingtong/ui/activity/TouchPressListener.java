package com.rendalin.lingtong.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.AlarmRequest;
import com.rendalin.lingtong.util.Logger;

/**
 * Tells a short tap from a long press. ACTION_DOWN schedules a TouchHoldTask for 2000 ms, and
 * ACTION_UP cancels it, sending a request only if touchPressed is still true.
 */
class TouchPressListener implements View.OnTouchListener {
    final MainActivity activity;

    TouchPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // touchTask and touchPressed are only read and written here while holding touchLock.
            synchronized (activity.touchLock) {
                if (activity.touchTask != null) {
                    activity.touchTask.cancel();
                }
                activity.touchTask = activity.new TouchHoldTask();
                activity.touchTimer.schedule(activity.touchTask, 2000);
                activity.touchPressed = true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            synchronized (activity.touchLock) {
                if (activity.touchTask != null) {
                    activity.touchTask.cancel();
                }

                if (activity.touchPressed) {
                    activity.touchPressed = false;
                    Logger.info("short press");
                    float x = event.getX();
                    float y = event.getY();

                    int width = activity.surfaceView.getWidth();
                    int height = activity.surfaceView.getHeight();

                    AlarmRequest request = new AlarmRequest();
                    request.setLevel((byte) 0);
                    // map the touch point onto a 320x240 grid
                    request.setStartTime((int) (x * 320.0F / width));
                    // A tap at (540, 360) on a 1080x720 area maps to (160, 120).
                    request.setEndTime((int) (y * 240.0F / height));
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
