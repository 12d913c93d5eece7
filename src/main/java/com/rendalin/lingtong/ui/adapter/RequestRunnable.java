/*
 * Builds a TerminalRequest of type 0 for the uid of the terminal held two owner links up. It sends
 * the request through ServiceHub, and ResponseHandler receives the reply.
 */
package com.rendalin.lingtong.ui.adapter;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.TerminalRequest;

class RequestRunnable implements Runnable {
    final BindConfirmListener owner;

    RequestRunnable(BindConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TerminalRequest request = new TerminalRequest();
        request.setDeviceId(owner.owner.terminal.getUid());
        request.setType((byte) 0);
        ServiceHub.getInstance().resolveAndSend(request, new ResponseHandler(this));
    }
}
