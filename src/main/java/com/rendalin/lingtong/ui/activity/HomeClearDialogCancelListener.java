/*
 * Dialog button listener that closes the dialog through DialogHelper.dismissDialog and leaves the
 * cache and the activity unchanged.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class HomeClearDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingByHomeActivity activity;

    HomeClearDialogCancelListener(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
