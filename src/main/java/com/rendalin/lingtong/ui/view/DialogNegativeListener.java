/*
 * Forwards a click on the negative button to PromptDialog.onNegative, which records
 * BUTTON_NEGATIVE and wakes the thread waiting in showAndWait.
 */
package com.rendalin.lingtong.ui.view;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {
    final PromptDialog dialog;

    DialogNegativeListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.onNegative();
    }
}
