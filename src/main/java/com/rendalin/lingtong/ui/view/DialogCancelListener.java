/*
 * Forwards the dialog's cancel event to PromptDialog.onCancel, which records a CANCEL result and
 * wakes the thread waiting in showAndWait.
 */
package com.rendalin.lingtong.ui.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PromptDialog dialog;

    DialogCancelListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.onCancel();
    }
}
