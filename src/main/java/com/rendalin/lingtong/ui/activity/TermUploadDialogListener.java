/*
 * Dialog button handler that only calls DialogHelper.dismissDialog and leaves the activity open;
 * it reads neither the dialog nor the button index.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class TermUploadDialogListener implements android.content.DialogInterface.OnClickListener {
    final TermUploadActivity activity;

    TermUploadDialogListener(TermUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
