/*
 * Handles the dialog's button: calls the stored callback, then closes the dialog, so setCallback
 * must have run before any click.
 */
package com.rendalin.lingtong.ui.view;

import android.view.View;

class SyncTermTimeClickListener implements View.OnClickListener {
    final SyncTermTimeDialog dialog;

    SyncTermTimeClickListener(SyncTermTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.callback.onConfirm();
        dialog.dismiss();
    }
}
