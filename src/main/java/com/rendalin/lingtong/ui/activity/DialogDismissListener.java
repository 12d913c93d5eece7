/*
 * Dialog button handler that closes the dialog through DialogHelper.dismissDialog instead of the
 * DialogInterface it receives; neither the dialog nor the button id is read.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
