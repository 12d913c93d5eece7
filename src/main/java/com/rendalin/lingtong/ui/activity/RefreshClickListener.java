package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * Opens or closes the side menu when clicked.
 */
class RefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as ListRefreshClickListener: opens or closes the side menu.
        activity.slidingMenu.toggle();
    }
}
