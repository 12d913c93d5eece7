/*
 * Click handler that starts BoundByScanActivity from MainActivity with a plain intent carrying no
 * extras.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;

class BindScanClickListener implements View.OnClickListener {
    final MainActivity activity;

    BindScanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, BoundByScanActivity.class));
    }
}
