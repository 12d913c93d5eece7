/*
 * Background thread that runs its owner's calculateSize once and then ends.
 */
package com.rendalin.lingtong.service.share;

class SizeCalcThread extends Thread {
	final CacheSizeTracker owner;

	SizeCalcThread(CacheSizeTracker owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.calculateSize();
		
	}
}
