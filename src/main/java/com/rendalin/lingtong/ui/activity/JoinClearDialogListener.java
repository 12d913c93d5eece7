package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

/**
 * Confirming empties the join history and posts MSG_HISTORY_CLEARED, so the handler hides the
 * empty list and refreshes the adapter.
 */
class JoinClearDialogListener implements DialogInterface.OnClickListener {
  final JoinOtherTermActivity activity;
  JoinClearDialogListener(JoinOtherTermActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.joinRecords.clear();
    activity.handler.sendEmptyMessage(JoinOtherTermActivity.MSG_HISTORY_CLEARED);
  }
}
