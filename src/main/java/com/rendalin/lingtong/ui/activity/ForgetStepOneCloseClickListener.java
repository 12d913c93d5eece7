/*
 * Close button of ForgetStepOneActivity. Its only action is to finish that activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class ForgetStepOneCloseClickListener implements View.OnClickListener {

    final ForgetStepOneActivity activity;

    ForgetStepOneCloseClickListener(ForgetStepOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
