/*
 * Turns a bind result code, received as a message, into a toast on the scan activity after
 * cancelling its progress dialog. Code 20 reports success and also closes the activity; 21, 22,
 * 30, 31 and 40 each toast a different resource string and leave the screen open.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * 扫描处理器
 * 
 */
class BoundByScanHandler extends Handler {
	final BoundByScanActivity activity;

	BoundByScanHandler(BoundByScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs before the switch, so any code, even one with no case, cancels the dialog.
		activity.progressDialog.cancel();
		switch (msg.what) {
		case 20:
			ToastUtil.showShort(activity.getResources().getString(R.string.bind_success));
			activity.finish();
			break;
		case 21:
			ToastUtil.showShort(activity.getResources().getString(R.string.term_id_error));
			break;
		case 22:
			ToastUtil.showShort(activity.getResources().getString(R.string.app_not_authority));
			break;
		case 30:
			ToastUtil.showShort(activity.getResources().getString(R.string.term_has_bind_by_you));
			break;
		case 31:
			ToastUtil.showShort(activity.getResources().getString(R.string.term_has_bind_by_other));
			break;
		case 40:
			ToastUtil.showShort(activity.getResources().getString(R.string.term_bind_failed));
			break;
		default:
			break;
		}
	}
}
