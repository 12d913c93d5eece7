package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;

class PullRefreshStateListener implements PullToRefreshBase.OnRefreshListener {

    final RecorderListFragment fragment;

    PullRefreshStateListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(int state) {
        // Only state 0 starts loading; other states are ignored.
        if (state == 0)
            fragment.startLoading();
    }

}
