/*
 * Right tab handler that loads PHONE_EVENT records; the right button's enabled state gates it, so
 * repeat taps do nothing until the left tab re-enables it.
 */
package com.rendalin.lingtong.ui.fragment;

import android.view.View;

import com.rendalin.lingtong.ui.record.RecordType;

class RightTabClickListener implements View.OnClickListener {

	final RecoderEventListFragment	fragment;

	RightTabClickListener(RecoderEventListFragment eventListFragment) {
		this.fragment = eventListFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.locationSwitch.getBtnRight().isEnabled()) {
			fragment.locationSwitch.getBtnRight().setEnabled(false);
			fragment.locationSwitch.getBtnLeft().setEnabled(true);
			// The loading flag and operation bar are reset before the request is issued.
			fragment.eventService.setLoading(true);
			fragment.updateOperationBar(false);
			fragment.hideOperationBar();
			fragment.requestEvents(RecordType.PHONE_EVENT, false);
		}
	}
}
