/*
 * Connects the list's pull-to-refresh view to the record list fragment, turning a finished pull
 * gesture into a call to startLoading.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;

class PullRefreshStateListener implements PullToRefreshBase.OnRefreshListener {

    final RecorderListFragment fragment;

    PullRefreshStateListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(int direction) {
        // Only direction 0 starts loading; other directions are ignored.
        if (direction == 0)
            fragment.startLoading();
    }

}
