package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

/**
 * Drops the selected terminal and its link, then posts MSG_DISCONNECTED to the main handler.
 */
class MainLogoutDialogListener implements DialogInterface.OnClickListener {
  final MainActivity activity;
  MainLogoutDialogListener(MainActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.serviceHub.selectTerm(-1);
    activity.handler.sendEmptyMessage(MainActivity.MSG_DISCONNECTED);
  }
}
