package com.rendalin.lingtong.ui.activity;

/**
 * Steps the progress wheel every 10 ms until progressStep passes progressTarget or reaches 361.
 */
class ProgressTickTask implements Runnable {
    final SettingByFlowActivity activity;

    ProgressTickTask(SettingByFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isProgressRunning = true;
        while ((activity.progressStep < 361)) {
            activity.progressWheel.incrementProgress();
            activity.progressStep++;
            // Starting from step 0 with a target of 90, the wheel is incremented 91 times.
            if (activity.progressStep > activity.progressTarget) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        activity.isProgressRunning = false;
    }
}
