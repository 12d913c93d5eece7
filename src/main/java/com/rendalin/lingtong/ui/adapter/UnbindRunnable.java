/*
 * Runs on the thread started by UnbindConfirmListener. It builds a TerminalRequest of type 0x01
 * for the row's terminal and hands it to ServiceHub.resolveAndSend, and the answer goes to
 * UnbindResponseListener.
 */
package com.rendalin.lingtong.ui.adapter;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.TerminalRequest;

/**
 * 解绑请求线程
 * {@link UnbindConfirmListener}
 */
class UnbindRunnable implements Runnable {

    final UnbindConfirmListener owner;

    UnbindRunnable(UnbindConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TerminalRequest request = new TerminalRequest();

        // The device id is the terminal's uid, reached through UnbindConfirmListener and then
        // BindClickListener.
        request.setDeviceId(this.owner.owner.terminal.getUid());
        request.setType((byte) 0x01);

        ServiceHub.getInstance().resolveAndSend(request, new UnbindResponseListener(this));
    }
}
