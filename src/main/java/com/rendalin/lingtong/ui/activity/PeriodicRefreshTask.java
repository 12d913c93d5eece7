package com.rendalin.lingtong.ui.activity;

class PeriodicRefreshTask implements Runnable {

    final MainActivity activity;

    PeriodicRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the location (message 16) every 10 s (10 * 1000 ms) while loggedIn is true. It blocks in sleep, so it
     * must run off the main thread.
     */
    @Override
    public void run() {
        while (activity.loggedIn) {
            activity.sendMessage(16, null);
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                activity.stopRefresh();
            }
        }
    }
}
