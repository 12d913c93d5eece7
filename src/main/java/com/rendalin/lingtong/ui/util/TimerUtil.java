package com.rendalin.lingtong.ui.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts a number of seconds down, once a second on a timer thread, and tells its processor the
 * time left as hours, minutes and seconds.
 */
public class TimerUtil {
    private final int seconds;
    private TimerProcessor timerProcessor;
    private Timer timer;

    public TimerUtil(int seconds) {
        this.seconds = seconds;
    }

    public void registerTimerProcessor(TimerProcessor timerProcessor) {
        this.timerProcessor = timerProcessor;
    }

    /**
     * Starts the count from the beginning; a count still running is dropped.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        final Timer current = timer;
        timerProcessor.onStart();
        timer.scheduleAtFixedRate(new TimerTask() {
            private int left = seconds;

            @Override
            public void run() {
                left--;
                timerProcessor.onTick(left / 3600, left / 60 % 60, left % 60);
                if (left <= 0) {
                    cancel();
                    current.cancel();
                    timerProcessor.onFinish();
                }
            }
        }, 1000, 1000);
    }

    public interface TimerProcessor {
        void onStart();

        void onTick(int hour, int minute, int secend);

        void onFinish();
    }
}
