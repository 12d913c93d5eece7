/*
 * Finishes the orientation activity when the close control is clicked, with no other work before
 * it closes.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * 关闭功能
 * 
 */
class OrientationCloseListener implements android.view.View.OnClickListener {
	final OrientationActivity activity;

	OrientationCloseListener(OrientationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
