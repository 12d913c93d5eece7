/*
 * Shows the vibration-sensitivity outcome posted by VibrationSensResultListener as a toast of the
 * string it carries.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * Both cases expect a string in obj. Only success (MSG_SUCCESS) closes the screen.
 */
class VibrationSensHandler extends Handler {
	final ModifyVibrationSensActivity activity;
	
	VibrationSensHandler(ModifyVibrationSensActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other what codes are ignored.
		switch (msg.what) {
		case ModifyVibrationSensActivity.MSG_SUCCESS:
			ToastUtil.showShort(msg.obj.toString());
			activity.finish();
			break;
		// Failure only toasts and keeps the activity open.
		case ModifyVibrationSensActivity.MSG_FAILURE:
			ToastUtil.showShort(msg.obj.toString());
			break;
		}
	}
}
