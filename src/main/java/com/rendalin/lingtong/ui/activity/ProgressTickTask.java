package com.rendalin.lingtong.ui.activity;

/**
 * Steps the progress wheel every 10 ms until fetchCount passes progressTarget or reaches 361.
 */
class ProgressTickTask implements Runnable {
    final SettingByFlowActivity activity;

    ProgressTickTask(SettingByFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loading = true;
        while ((activity.fetchCount < 361)) {
            activity.progressWheel.incrementProgress();
            activity.fetchCount++;
            // Starting from fetchCount 0 with a progressTarget of 90, the wheel is incremented 91 times.
            if (activity.fetchCount > activity.progressTarget) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        activity.loading = false;
    }
}
