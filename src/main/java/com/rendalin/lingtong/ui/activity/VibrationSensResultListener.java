/*
 * Translates a ModeAck reply into a handler post with a localized message: code 0 means success,
 * any nonzero code failure.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.ModeAck;

class VibrationSensResultListener implements ResponseListener {
	final ModifyVibrationSensActivity activity;
	
	VibrationSensResultListener(ModifyVibrationSensActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(BaseResponse response) {
		ModeAck data = (ModeAck)response;
		if (data.getCode() != 0) {
			// The strings are resolved here, so the handler only has to toast obj.
			activity.postMessage(ModifyVibrationSensActivity.MSG_FAILURE, activity.getResources()
					.getString(R.string.modify_failed));
		} else {
			activity.postMessage(ModifyVibrationSensActivity.MSG_SUCCESS, activity.getResources()
					.getString(R.string.modify_success));
		}
	}
}
