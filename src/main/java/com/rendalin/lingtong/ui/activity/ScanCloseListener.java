/*
 * Finishes the scan camera activity when its close control is clicked; this handler does nothing
 * else.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class ScanCloseListener implements android.view.View.OnClickListener {
	final ScanCameraActivity activity;

	ScanCloseListener(ScanCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
