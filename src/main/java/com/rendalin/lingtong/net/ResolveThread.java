/*
 * Resolves MessageRouter.URL with UDP_PORT on its own thread and stores the address in the
 * ConnectionHolder when resolution succeeds. It then notifies the holder's notify lock.
 */
package com.rendalin.lingtong.net;

import com.rendalin.lingtong.util.Logger;

import java.net.InetSocketAddress;

final class ResolveThread extends Thread {
    final MessageRouter.ConnectionHolder owner;
    
    ResolveThread(MessageRouter.ConnectionHolder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The InetSocketAddress constructor performs a blocking name lookup; isUnresolved is true
        // when that lookup failed.
        InetSocketAddress rcAddr = new InetSocketAddress(MessageRouter.URL, MessageRouter.UDP_PORT);
        if ( rcAddr.isUnresolved() ) {
            Logger.errorFormat("can't get ip for domain:%s", MessageRouter.URL);
        }
        else {
            owner.setServerAddress(rcAddr);
        }
        
        // waiters are woken up even when the address could not be resolved
        Object lock = owner.getNotifyLock();
        synchronized (lock) {
            // notify wakes only one waiting thread, and a thread that starts waiting after this
            // point is not woken.
            lock.notify();
        }
    }
}
