/*
 * Forwards a bind response to the scan activity's handler, sending the BindResult code unchanged
 * as the message's what value.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.BindResult;

class BoundByScanCallback implements ResponseListener {
	final BoundByScanActivity activity;

	BoundByScanCallback(BoundByScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// Any response that is not a BindResult makes this cast throw.
		BindResult result = (BindResult) response;
		activity.handler.sendEmptyMessage(result.getCode());
	}

}
