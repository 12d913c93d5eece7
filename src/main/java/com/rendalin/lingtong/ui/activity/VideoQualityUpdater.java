/*
 * Maps the clicked row to a quality level and posts it to the handler as arg1, always with what 0.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.R;

class VideoQualityUpdater implements Runnable {
	final ModifyVideoQualityActivity activity;
	final View view;
	
	VideoQualityUpdater(ModifyVideoQualityActivity activity,View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void run() {
		// The one-minute row id yields 1 and every other view 2, so the handler's mode 3 branch is
		// not reached from here.
		int quality = (view.getId() == R.id.rl_one_min) ? 1 : 2;
		
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = quality;
		activity.handler.sendMessage(msg);
	}
}
