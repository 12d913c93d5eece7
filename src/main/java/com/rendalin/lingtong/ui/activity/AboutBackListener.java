/*
 * Finishes the held AboutWebviewActivity when the bound view is clicked, returning to whatever
 * screen lies below it.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class AboutBackListener implements View.OnClickListener {
  final AboutWebviewActivity activity;
  AboutBackListener(AboutWebviewActivity activity) {
    this.activity = activity;
  }
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
