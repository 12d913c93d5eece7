package com.rendalin.lingtong.ui.activity;

import android.view.View;

class ListRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    ListRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as RefreshClickListener; opens or closes the side menu.
        activity.slidingMenu.toggle();
    }
}
