/*
 * Dialog button that closes the dialog through DialogHelper's static dismissDialog. Neither the
 * dialog argument nor the activity field is used.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class InviteOtherTermDialogDismissListener implements DialogInterface.OnClickListener {

    final InviteOtherTermActivity activity;

    InviteOtherTermDialogDismissListener(InviteOtherTermActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
