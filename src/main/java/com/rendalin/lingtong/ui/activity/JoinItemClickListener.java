/*
 * Tapping a history row copies that record's callee into phoneInput; the row id, narrowed to int,
 * is used as the index into joinRecords, so the adapter's ids must equal list positions.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class JoinItemClickListener implements AdapterView.OnItemClickListener {
  final JoinOtherTermActivity activity;
  JoinItemClickListener(JoinOtherTermActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.phoneInput.setText(activity.joinRecords.get((int) id).getCallee());
  }
}
