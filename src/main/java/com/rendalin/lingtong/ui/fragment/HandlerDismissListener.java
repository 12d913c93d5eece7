/*
 * Cancel-button handler for the item delete confirmation raised by RecorderListHandler; it only
 * closes the dialog, so the record is kept.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class HandlerDismissListener implements DialogInterface.OnClickListener {

    final RecorderListHandler handler;

    HandlerDismissListener(RecorderListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }

}
