/*
 * Dialog button listener that starts the TF card format by calling
 * SettingByTerminalActivity.formatTfCard. It does not dismiss the dialog itself.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class TerminalResetDialogOkListener implements DialogInterface.OnClickListener {
    final SettingByTerminalActivity activity;

    TerminalResetDialogOkListener(SettingByTerminalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.formatTfCard();
    }
}
