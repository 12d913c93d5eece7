/*
 * Runs the given listener's checkBindingOnLogin on its own thread once started.
 */
package com.rendalin.lingtong.service;

class CallbackThread extends Thread {
    final ServiceHub.LoginStateListener task;

    CallbackThread(ServiceHub.LoginStateListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.checkBindingOnLogin();
    }
}
