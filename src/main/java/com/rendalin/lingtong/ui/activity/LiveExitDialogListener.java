/*
 * Confirming exit releases the live session before finishing the activity, so the release runs
 * while the activity is still alive.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

class LiveExitDialogListener implements DialogInterface.OnClickListener {
  final LiveTelecastActivity activity;
  LiveExitDialogListener(LiveTelecastActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.releaseLive();
    activity.finish();
  }
}
