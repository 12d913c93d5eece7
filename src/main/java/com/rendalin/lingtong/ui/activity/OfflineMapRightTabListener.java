/*
 * Shows the right tab of the offline map activity. It swaps the enabled segment buttons, hides
 * fragments in one transaction, and adds DownloadCompleteMapFragment on first use or shows it
 * again.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.fragment.DownloadCompleteMapFragment;

/**
 * 右侧TAB点击事件监听器
 * 
 */
class OfflineMapRightTabListener implements android.view.View.OnClickListener {
	final OfflineMapActivity activity;

	OfflineMapRightTabListener(OfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.segmentControl.getBtnRight().isEnabled()) {
			activity.segmentControl.getBtnRight().setEnabled(false);
			activity.segmentControl.getBtnLeft().setEnabled(true);
			activity.transaction = activity.fragmentManager.beginTransaction();
			activity.hideFragment(activity.transaction);
			// This call goes to the callback set before the switch, so the tab being left also
			// gets the map; callback must already be non-null here.
			activity.callback.onOfflineMapUpdate(activity.offlineMap);
			if (activity.downloadedFragment == null) {
				activity.downloadedFragment = new DownloadCompleteMapFragment();
				activity.transaction.add(R.id.content_offline, activity.downloadedFragment, "completeFragment");
			} else {
				activity.transaction.show(activity.downloadedFragment);
			}
			activity.transaction.commit();
			try {
				activity.callback = activity.downloadedFragment;
			} catch (Exception e) {
			}
			// The newly shown fragment then gets the same map.
			activity.callback.onOfflineMapUpdate(activity.offlineMap);
		}
	}

}
