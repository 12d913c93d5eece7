/*
 * Dialog button handler for the record list screen that only closes the dialog shown through
 * DialogHelper; it changes nothing in the fragment.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class RecordListDismissListener implements DialogInterface.OnClickListener {

    final RecorderListFragment fragment;

    RecordListDismissListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.dismissDialog();
    }

}
