/*
 * Shows the shooting-time result posted by ShootingTimeUpdater: what 0 returns shootingTime to the
 * caller and closes, any other code only shows a failure toast.
 */
package com.rendalin.lingtong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class ShootingTimeHandler extends Handler {
	final ModifyShootingTimeActivity activity;
	
	ShootingTimeHandler(ModifyShootingTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 0) {
			ToastUtil.showShort("修改成功");
			// shootingTime was set by the updater before its request, so it holds 1, 2 or 3.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("shootingTime", activity.shootingTime));	
			activity.finish();
		} else {
			ToastUtil.showShort("修改失败");
		}
	}
}
