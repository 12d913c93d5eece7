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
		// Both codes toast msg.obj, so senders must always set it. MSG_SUBMIT_OK also clears the
		// content box.
		switch (msg.what) {
		case OpinionActivity.MSG_SUBMIT_FAILED:
			ToastUtil.showShort(msg.obj.toString());
			break;
		case OpinionActivity.MSG_SUBMIT_OK:
			activity.contentEdit.setText("");

			ToastUtil.showShort(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
