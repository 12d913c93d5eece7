/*
 * Close button of InviteOtherTermActivity. Finishing is its only action, and no result is set.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class InviteOtherTermCloseClickListener implements View.OnClickListener {

    final InviteOtherTermActivity activity;

    InviteOtherTermCloseClickListener(InviteOtherTermActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
