/*
 * Pull-to-refresh handler that reloads events of the last requested type, passing true to
 * requestEvents; other directions are ignored.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {

	final RecoderEventListFragment fragment;

	RefreshListener(RecoderEventListFragment eventListFragment) {
		this.fragment = eventListFragment;
	}

	@Override
	public void onRefresh(int direction) {
		// 0: 下拉刷新
		if (direction == 0) {
			fragment.requestEvents(fragment.latestRequest.eventType, true);
		}
	}
}
