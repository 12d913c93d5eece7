package com.rendalin.lingtong.ui.activity;

class PeriodicRefreshTask implements Runnable {

    final MainActivity activity;

    PeriodicRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls pollTerm every 10 s (10 * 1000 ms) while refreshing is true. It blocks in sleep, so it
     * must run off the main thread.
     */
    @Override
    public void run() {
        while (activity.refreshing) {
            activity.pollTerm();
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                activity.stopPeriodicRefresh();
            }
        }
    }
}
