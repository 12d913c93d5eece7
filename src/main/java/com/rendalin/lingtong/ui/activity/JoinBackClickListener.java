/*
 * Finishes the held JoinOtherTermActivity when its view is clicked, returning to the previous
 * screen in the back stack.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class JoinBackClickListener implements View.OnClickListener {
  final JoinOtherTermActivity activity;
  JoinBackClickListener(JoinOtherTermActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View arg0) {
    activity.finish();
  }
}
