/*
 * Forwards a sign-up response to the register activity's handler, sending the SignUpResult code
 * unchanged as the message's what value.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.SignUpResult;

class RegisterLocationCallback implements ResponseListener {
	final RegisterActivity activity;

	RegisterLocationCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Any other response type makes this cast throw.
		SignUpResult signUpResult = (SignUpResult) response;
		activity.handler.sendEmptyMessage(signUpResult.getCode());
	}

}
