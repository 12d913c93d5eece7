/*
 * Click handler that closes MainActivity's bindPopup drop-down window, and does nothing else.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bindPopup.dismiss();
    }
}
