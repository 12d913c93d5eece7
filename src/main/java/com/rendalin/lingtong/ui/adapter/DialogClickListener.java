/*
 * Calls DialogHelper.dismissDialog whichever button was pressed, since the which argument is never
 * checked.
 */
package com.rendalin.lingtong.ui.adapter;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DialogClickListener implements DialogInterface.OnClickListener {
    final BindClickListener owner;

    DialogClickListener(BindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }
}
