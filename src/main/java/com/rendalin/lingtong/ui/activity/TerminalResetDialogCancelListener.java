/*
 * Dialog button listener that closes the dialog through DialogHelper.dismissDialog and does
 * nothing to the terminal or the activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class TerminalResetDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingByTerminalActivity activity;

    TerminalResetDialogCancelListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
