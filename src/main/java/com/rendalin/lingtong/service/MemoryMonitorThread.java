/*
 * Logs total, used, free and max heap in MB once a second, in a loop that never ends, and calls gc
 * from time to time.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.util.Logger;

class MemoryMonitorThread extends Thread {
    final ServiceHub service;

    MemoryMonitorThread(ServiceHub service) {
        this.service = service;
    }

    @Override
    public void run() {
        int counter = 0;
        Runtime runtime = Runtime.getRuntime();
        while (true) {
            Logger.verbose("total:%.2fMB, used:%.2fMB, free:%.2fMB, max:%.2fMB",
                    runtime.totalMemory() / (1024.0 * 1024.0),
                    (runtime.totalMemory() - runtime.freeMemory()) / (1024.0 * 1024.0),
                    runtime.freeMemory() / (1024.0 * 1024.0),
                    runtime.maxMemory() / (1024.0 * 1024.0));
            // An interrupt is only printed, and the loop goes on.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Each pass increments counter once, plus once more after a gc, so gc runs when
            // counter reaches 10, 20 and 30, which are passes 10, 19 and 28.
            while (++counter % 10 == 0) {
                runtime.gc();
            }
        }
    }
}
