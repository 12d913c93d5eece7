/*
 * Closes the current dialog through the static DialogHelper.dismissDialog rather than the
 * DialogInterface passed in, so which button was pressed does not matter.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class JoinDismissDialogListener implements DialogInterface.OnClickListener {
  final JoinOtherTermActivity activity;
  JoinDismissDialogListener(JoinOtherTermActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    DialogHelper.dismissDialog();
  }
}
