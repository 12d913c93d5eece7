/*
 * Shows the left tab of the offline map activity. It swaps the enabled segment buttons, hides
 * fragments in a new transaction, shows UnDownloadMapFragment or adds it on first use, and hands
 * it the current offline map as the new callback.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.fragment.UnDownloadMapFragment;

/**
 * 左侧TAB点击事件监听器
 * 
 */
class OfflineMapLeftTabListener implements android.view.View.OnClickListener {
	final OfflineMapActivity activity;

	OfflineMapLeftTabListener(OfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A disabled left button means this tab is already active, so the click is ignored.
		if (activity.segmentControl.getBtnLeft().isEnabled()) {
			activity.segmentControl.getBtnLeft().setEnabled(false);
			activity.segmentControl.getBtnRight().setEnabled(true);
			activity.transaction = activity.fragmentManager.beginTransaction();
			activity.hideFragment(activity.transaction);
			if (activity.undownloadedFragment == null) {
				activity.undownloadedFragment = new UnDownloadMapFragment();
				activity.transaction.add(R.id.content_offline, activity.undownloadedFragment, "unDownloadMapFragment");
			} else {
				activity.transaction.show(activity.undownloadedFragment);
				activity.undownloadedFragment.onResume();
			}
			activity.transaction.commit();
			try {
				activity.callback = activity.undownloadedFragment;
			} catch (Exception e) {
			}
			activity.callback.onOfflineMapUpdate(activity.offlineMap);
		}
	}

}
