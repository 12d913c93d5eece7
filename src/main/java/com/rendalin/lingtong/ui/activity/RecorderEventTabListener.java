package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.fragment.RecoderEventListFragment;

class RecorderEventTabListener implements android.view.View.OnClickListener {
	final RecorderByCarActivity activity;

	RecorderEventTabListener(RecorderByCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.fragmentTransaction = activity.fragmentManager.beginTransaction();
		activity.hideFragments(activity.fragmentTransaction);
		// The event list fragment is created once. When it exists, it is passed to show() and
		// onResume is called by hand.
		if (activity.eventListFragment == null) {
			activity.eventListFragment = new RecoderEventListFragment();
			activity.fragmentTransaction.add(R.id.content_recorder, activity.eventListFragment);
		} else {
			activity.fragmentTransaction.show(activity.eventListFragment);
			activity.eventListFragment.onResume();
		}
		activity.fragmentTransaction.commit();
		// currentCallback now points at the event list, so later callbacks reach it.
		try {
			activity.currentCallback = activity.eventListFragment;
		} catch (Exception e) {
		}
	}
}
