/*
 * Reports the Wi-Fi password change code sent by WifiPasswdUpdater: 0 toasts success and closes
 * the screen, any other code toasts failure and keeps it open.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class WifiPasswdHandler extends Handler {
	final ModifyWIFIPasswdActivity activity;
	
	WifiPasswdHandler(ModifyWIFIPasswdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {	
			ToastUtil.showShort("修改成功");
			activity.finish();
		} else {
			ToastUtil.showShort("修改失败");
		}
	}
}
