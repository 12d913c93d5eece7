/*
 * Thread whose run only calls ServiceHub.getInstance(); App.initSdk starts it and waits for it to
 * finish.
 */
package com.rendalin.lingtong;

import com.rendalin.lingtong.service.ServiceHub;

class InitThread extends Thread {

    final App app;

    InitThread(App app) {
        super();
        this.app = app;

    }

    @Override
    public void run() {
        ServiceHub.getInstance();
    }
}
