/*
 * Runs as a timer task that closes its NetConnection only if its refCount is zero when it fires,
 * and otherwise just logs. The check and the close run under NetConnection.REF_LOCK, so they
 * cannot interleave with other code that holds that lock.
 */
package com.rendalin.lingtong.net;

import com.rendalin.lingtong.util.Logger;

import java.util.TimerTask;

class IdleCloseTask extends TimerTask
{
    final NetConnection owner;
    
    IdleCloseTask(NetConnection owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (NetConnection.REF_LOCK) {
            if (owner.refCount == 0) {
                owner.close();
            }
            else {
                Logger.info("uid(%s) refCount=%d, stop task is cancelled", owner.getUid(),
                        owner.refCount);
            }
        }
    }
}
