package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class InviteOtherTermClearDialogListener implements DialogInterface.OnClickListener {

    final InviteOtherTermActivity activity;

    InviteOtherTermClearDialogListener(InviteOtherTermActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list is cleared before MSG_HISTORY_CLEARED, so the handler sees it empty and hides
        // the history.
        activity.inviteRecords.clear();
        activity.handler.sendEmptyMessage(InviteOtherTermActivity.MSG_HISTORY_CLEARED);
    }
}
