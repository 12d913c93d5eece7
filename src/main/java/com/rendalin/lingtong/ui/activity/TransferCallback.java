/*
 * Maps transfer callbacks onto the shared ProgressDisplay: cleared at start and when done, updated
 * with current and total in between.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.update.ProgressCallback;
import com.rendalin.lingtong.ui.util.ProgressDisplay;

class TransferCallback implements ProgressCallback {
	final MainActivity activity;
	
	TransferCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		ProgressDisplay.clearProgress();
	}
	
	@Override
	public void onProgress(long total,long current,boolean result) {
		// The result flag is ignored, and the arguments are passed as current then total.
		ProgressDisplay.showProgress(current,total);
	}
	
	@Override
	public void onDone() {
		ProgressDisplay.clearProgress();
	}
}
