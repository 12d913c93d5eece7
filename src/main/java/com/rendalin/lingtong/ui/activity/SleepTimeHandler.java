/*
 * Turns the sleep-time ack code into UI: 0 returns the requested value as the sleepTime extra and
 * closes, anything else shows a failure toast.
 */
package com.rendalin.lingtong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class SleepTimeHandler extends Handler {
	final ModifySleepTimeActivity activity;
	
	SleepTimeHandler(ModifySleepTimeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ToastUtil.showShort("修改成功");
			// obj is the Byte set by SleepTimeResultListener, so toString gives its decimal form,
			// for example 30 becomes "30".
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("sleepTime", msg.obj.toString()));
			activity.finish();
			break;
		default:
			ToastUtil.showShort("修改失败");
			break;
		}
	}
}
