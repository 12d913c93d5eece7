/*
 * After a successful focus, schedules the activity's autoFocusRunnable one second later on its
 * handler; a failed focus schedules nothing.
 */
package com.rendalin.lingtong.ui.activity;

import android.hardware.Camera;

class ScanAutoFocusCallback implements Camera.AutoFocusCallback {
	final ScanCameraActivity activity;

	ScanAutoFocusCallback(ScanCameraActivity activity) {
		this.activity = activity;
	}

	// 对焦监听器
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success)
			activity.handler.postDelayed(activity.autoFocusRunnable, 1000);
	}

}
