/*
 * Dialog button listener that passes the confirmation to SettingByHomeActivity.clearCache. It does
 * not dismiss the dialog itself.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class HomeClearDialogOkListener implements DialogInterface.OnClickListener {
    final SettingByHomeActivity activity;

    HomeClearDialogOkListener(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearCache();
    }
}
