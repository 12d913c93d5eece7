/*
 * Shows the results of registration steps as toasts on the register activity, after cancelling any
 * progress dialog that is showing. Codes 20 to 23 are sign-up results, and 20 also finishes the
 * activity. Code 1000 means the auth code was sent and starts the countdown; 1001 means sending
 * failed.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// These checks let messages arrive when no dialog is up.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.cancel();
		}
		switch (msg.what) {
		case 20:
			ToastUtil.showShort(activity.getResources().getString(R.string.register_success));
			activity.finish();
			break;
		case 21:
			ToastUtil.showShort(activity.getResources().getString(R.string.this_phone_has_register));
			break;
		case 22:
			ToastUtil.showShort(activity.getResources().getString(R.string.authcode_error));
			break;
		case 23:
			ToastUtil.showShort(activity.getResources().getString(R.string.authcode_invalid));
			break;
		case 1000: {

			activity.startCountDown();
			activity.codeCounting = true;
			ToastUtil.showShort(activity.getResources().getString(R.string.authcode_has_send));
			break;
		}
		case 1001:
			ToastUtil.showShort(activity.getResources().getString(R.string.authcode_send_failed));
			break;
		default:
			break;
		}
	}
}
