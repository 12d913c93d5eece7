/*
 * Delivers one state event to the owning NetClient's listener on a thread of its own. It reads the
 * listener field when run starts, and with no listener it only logs.
 */
package com.rendalin.lingtong.net.util;

import com.rendalin.lingtong.util.Logger;

class EmitThread extends Thread {
    final NetClient owner;
    final StateListener.StateEvent event;

    EmitThread(NetClient owner, StateListener.StateEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        Logger.info("emit %s, processor:%s",
                event, owner.stateListener);
        if (owner.stateListener != null) {
            owner.stateListener.onEvent(event);
        }
    }
}
