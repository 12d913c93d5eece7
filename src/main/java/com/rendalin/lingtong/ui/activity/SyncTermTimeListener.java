package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.AckC;

class SyncTermTimeListener implements ResponseListener {

	final MainActivity activity;

	SyncTermTimeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseResponse response) {
		AckC res = (AckC) response;
		// Code 0 means the time sync succeeded and any other code means it failed. Both outcomes
		// reach the UI as a MSG_TOAST toast.
		if (res.getCode() == 0) {
			this.activity.sendMessage(MainActivity.MSG_TOAST, this.activity.getResources()
					.getString(R.string.snyc_term_time_success));
		} else {
			this.activity.sendMessage(MainActivity.MSG_TOAST, this.activity.getResources()
					.getString(R.string.snyc_term_time_failed));
		}
	}

}
