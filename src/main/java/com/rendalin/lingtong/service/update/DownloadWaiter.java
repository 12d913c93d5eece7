/*
 * Deprecated transfer listener that turns a transfer's state change into a done flag and a notify
 * on a lock object. A thread waits on that lock, and onStateChanged wakes it through finishWith.
 * Progress and completion callbacks are ignored.
 */
package com.rendalin.lingtong.service.update;

import com.rendalin.lingtong.service.share.TransferListener2;

@Deprecated
public class DownloadWaiter implements TransferListener2 {
	private Object lock = new Object();
	private boolean done = false;	
		
	public Object getLock() {
		return lock;
	}

	/**
	 * A thread must wait on the same object that finishWith later notifies, so replace the lock
	 * before anyone waits on it.
	 */
	public void setLock(Object lock) {
		this.lock = lock;
	}

	public boolean isDone() {
		return done;
	}
	
	public void setDone(boolean isDone) {
		this.done = isDone;
	}
	
	/**
	 * The flag is set before the notify. notify wakes at most one thread that is waiting on the
	 * lock.
	 */
	public void finishWith(boolean done) {
		setDone(done);
		synchronized (lock) {
			lock.notify();
		}
	}
	
	@Override
	public void onProgress(String name, int progress, int state) {
	}

	@Override
	public void onStateChanged(String name, boolean success) {
		finishWith(success);
	}

	@Override
	public void onComplete(String key) {
	}
	
}
