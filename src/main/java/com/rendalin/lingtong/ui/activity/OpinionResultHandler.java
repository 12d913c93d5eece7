package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * 意见提交结果处理器
 * 
 */
class OpinionResultHandler extends Handler {
	final OpinionActivity activity;

	OpinionResultHandler(OpinionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both codes toast msg.obj, so senders must always set it. Code 1001 also clears the
		// content box.
		switch (msg.what) {
		case 1000:
			ToastUtil.showShort(msg.obj.toString());
			break;
		case 1001:
			activity.contentEdit.setText("");

			ToastUtil.showShort(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
