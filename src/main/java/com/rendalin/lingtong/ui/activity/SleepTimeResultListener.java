/*
 * Receives the reply to a sleep-time change and posts its code, with the byte value that was
 * requested, to the activity handler.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.AckA;

class SleepTimeResultListener implements ResponseListener {
	final ModifySleepTimeActivity activity;
	final byte value;
	
	SleepTimeResultListener(ModifySleepTimeActivity activity,byte value) {
		this.activity = activity;
		this.value = value;
	}
	
	@Override
	public void onResponse(BaseResponse response) {
		final AckA data = (AckA)response;
		Message msg = activity.handler.obtainMessage();
		msg.what = data.getCode();
		// value is the byte given at construction, boxed to Byte, so the handler can return it
		// without reading the response.
		msg.obj = value;
		msg.sendToTarget();
	}
}
