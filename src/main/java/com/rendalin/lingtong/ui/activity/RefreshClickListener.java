package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * Refreshes the terminal list when clicked.
 */
class RefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as ListRefreshClickListener: reloads the terminal list.
        activity.termList.refresh();
    }
}
