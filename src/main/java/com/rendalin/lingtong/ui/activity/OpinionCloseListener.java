/*
 * Finishes the opinion activity when its close button is clicked; this handler keeps none of the
 * typed text.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * 关闭按钮事件
 * 
 */
class OpinionCloseListener implements android.view.View.OnClickListener {
	final OpinionActivity activity;

	OpinionCloseListener(OpinionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
