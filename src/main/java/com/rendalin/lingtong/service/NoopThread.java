/*
 * Thread whose run returns at once; it keeps a ServiceHub reference.
 */
package com.rendalin.lingtong.service;

class NoopThread extends Thread {
    final ServiceHub service;

    NoopThread(ServiceHub service) {
        this.service = service;
    }

    @Override
    public void run() {
        //emtpy
    }
}
