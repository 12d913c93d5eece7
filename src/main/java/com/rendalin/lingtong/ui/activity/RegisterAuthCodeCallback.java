/*
 * Translates an invite response into register handler messages: code 20 becomes 1000 and 21
 * becomes 1001, while any other code sends nothing.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.InviteResult;

class RegisterAuthCodeCallback implements ResponseListener {
	final RegisterActivity activity;

	RegisterAuthCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		InviteResult inviteResult = (InviteResult) response;
		byte codeStatus = inviteResult.getCode();
		if (codeStatus == 20) {
			activity.handler.sendEmptyMessage(1000);
		} else if (codeStatus == 21) {
			activity.handler.sendEmptyMessage(1001);
		}
	}
}
