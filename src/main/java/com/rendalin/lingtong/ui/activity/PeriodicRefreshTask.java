package com.rendalin.lingtong.ui.activity;

class PeriodicRefreshTask implements Runnable {

    final MainActivity activity;

    PeriodicRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the location (MSG_REQUEST_LOCATION) every 10 s (10 * 1000 ms) while loggedIn is true. It blocks in sleep, so it
     * must run off the main thread.
     */
    @Override
    public void run() {
        while (activity.loggedIn) {
            activity.sendMessage(MainActivity.MSG_REQUEST_LOCATION, null);
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                activity.stopRefresh();
            }
        }
    }
}
