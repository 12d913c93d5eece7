package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * Both cases expect a string in obj. Only success (1000) closes the screen.
 */
class VibrationSensHandler extends Handler {
	final ModifyVibrationSensActivity activity;
	
	VibrationSensHandler(ModifyVibrationSensActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			ToastUtil.showShort(msg.obj.toString());
			activity.finish();
			break;
		case 1001:
			ToastUtil.showShort(msg.obj.toString());
			break;
		}
	}
}
