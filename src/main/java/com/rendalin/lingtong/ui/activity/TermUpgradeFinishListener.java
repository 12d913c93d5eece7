/*
 * Click listener that finishes the TermUpgradeActivity it holds, ignoring which view was clicked.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class TermUpgradeFinishListener implements View.OnClickListener {
    final TermUpgradeActivity activity;

    TermUpgradeFinishListener(TermUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
