/*
 * Left tab handler that loads TERM_EVENT records; the left button's enabled state gates it, so
 * repeat taps do nothing until the right tab re-enables it.
 */
package com.rendalin.lingtong.ui.fragment;

import android.view.View;

import com.rendalin.lingtong.ui.record.RecordType;

class LeftTabClickListener implements View.OnClickListener {

	final RecoderEventListFragment	fragment;

	LeftTabClickListener(RecoderEventListFragment eventListFragment) {
		this.fragment = eventListFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.locationSwitch.getBtnLeft().isEnabled()) {
			fragment.locationSwitch.getBtnLeft().setEnabled(false);
			fragment.locationSwitch.getBtnRight().setEnabled(true);
			// The loading flag and operation bar are reset before the request is issued.
			fragment.eventService.setLoading(true);
			fragment.updateOperationBar(false);
			fragment.hideOperationBar();
			fragment.requestEvents(RecordType.TERM_EVENT, false);
		}
	}
}
