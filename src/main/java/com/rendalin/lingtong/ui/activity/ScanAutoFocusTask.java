/*
 * Requests autofocus with the activity's autoFocusCallback only while scanning is true; any
 * exception from autoFocus is dropped.
 */
package com.rendalin.lingtong.ui.activity;

class ScanAutoFocusTask implements Runnable {

	final ScanCameraActivity activity;

	ScanAutoFocusTask(ScanCameraActivity activity) {
		this.activity = activity;
	}

	// 聚焦处理
	@Override
	public void run() {
		if (activity.scanning) {

			try {
				activity.camera.autoFocus(activity.autoFocusCallback);
			} catch (Exception e) {
			}
		}
	}

}
