/*
 * Forwards a click on the positive button to PromptDialog.onPositive, which records
 * BUTTON_POSITIVE and wakes the thread waiting in showAndWait.
 */
package com.rendalin.lingtong.ui.view;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
    final PromptDialog dialog;

    DialogPositiveListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onPositive();
    }
}
