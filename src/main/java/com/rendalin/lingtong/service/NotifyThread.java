/*
 * Gives the monitor's foreground state to one listener on a separate thread, reading it when run
 * rather than when the thread is built.
 */
package com.rendalin.lingtong.service;

class NotifyThread extends Thread {
    final ForegroundMonitor monitor;
    final ForegroundMonitor.ForegroundListener listener;

    NotifyThread(ForegroundMonitor monitor, ForegroundMonitor.ForegroundListener listener) {
        this.monitor = monitor;
        this.listener = listener;

    }

    @Override
    public void run() {
        listener.onStateChanged(monitor.isForeground());
    }
}
