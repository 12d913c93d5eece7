/*
 * Finishes the SettingActivity when its close control is clicked; no other state changes.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * 关闭
 * 
 */
class SettingCloseListener implements android.view.View.OnClickListener {
	final SettingActivity activity;

	SettingCloseListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
