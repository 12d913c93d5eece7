/*
 * Close button of ForgetStepTwoActivity. It only finishes that activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class ForgetStepTwoCloseClickListener implements View.OnClickListener {

    final ForgetStepTwoActivity activity;

    ForgetStepTwoCloseClickListener(ForgetStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
