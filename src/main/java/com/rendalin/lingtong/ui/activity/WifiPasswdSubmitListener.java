/*
 * Checks both new-password fields with CommonUtils.checkPassword and, when both pass and match,
 * starts a thread running WifiPasswdUpdater.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;

class WifiPasswdSubmitListener implements View.OnClickListener {
	final ModifyWIFIPasswdActivity activity;
	
	WifiPasswdSubmitListener(ModifyWIFIPasswdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		String newStr = activity.newPasswdEdit.getText().toString();
		String againStr = activity.againPasswdEdit.getText().toString();
		// If either check fails, the method returns without showing the mismatch toast.
		if (CommonUtils.checkPassword(newStr, true)
				&& CommonUtils.checkPassword(againStr, true)) {
			if (newStr.equals(againStr)) {
				// The thread runs the ServiceHub call, and the result comes back through the
				// activity handler.
				new Thread(new WifiPasswdUpdater(this)).start();
			} else {
				ToastUtil.showShort("两次输入的新密码不一致，请确认");
			}
		}
	}
}
