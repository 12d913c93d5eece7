/*
 * Submits the opinion form and reports one message back to the activity's handler, with the toast
 * text in obj. The phone field is checked first, so with both fields empty only the phone prompt
 * is sent.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;
import android.text.TextUtils;

import com.rendalin.lingtong.service.config.AccountConfig;

/**
 * Checks the form and submits it, then always sends back MSG_SUBMIT_FAILED for an error or
 * MSG_SUBMIT_OK for success.
 */
class OpinionSubmitTask implements Runnable {
	final OpinionActivity activity;

	OpinionSubmitTask(OpinionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Message msg = activity.handler.obtainMessage();
		if (TextUtils.isEmpty(activity.phoneText.getText().toString())) {
			msg.what = OpinionActivity.MSG_SUBMIT_FAILED;
			msg.obj = "请填写手机号码";
		} else if (TextUtils.isEmpty(activity.contentEdit.getText().toString())) {
			msg.what = OpinionActivity.MSG_SUBMIT_FAILED;
			msg.obj = "请填写评价内容";
		} else {
			// AccountConfig carries the feedback: the phone goes in name and the content in
			// password, and level is 2 when opinionRadio is checked, else 1.
			AccountConfig accountConfig = new AccountConfig();
			accountConfig.setName(activity.phoneText.getText().toString());
			accountConfig.setPassword(activity.contentEdit.getText().toString());
			accountConfig.setLevel((byte) (activity.opinionRadio.isChecked() ? 2 : 1));
			// Only a result code of 0 counts as success.
			if (activity.deviceService.sendFeedback(accountConfig).getCode() == 0) {
				msg.what = OpinionActivity.MSG_SUBMIT_OK;
				msg.obj = "提交成功";
			} else {
				msg.what = OpinionActivity.MSG_SUBMIT_FAILED;
				msg.obj = "提交失败";
			}
		}
		msg.sendToTarget();
	}
}
