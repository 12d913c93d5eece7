/*
 * Finishes the SettingByBoundActivity when its close control is clicked; no other state changes.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * 绑定关闭
 * 
 */
class SettingBoundCloseListener implements android.view.View.OnClickListener {
	final SettingByBoundActivity activity;

	SettingBoundCloseListener(SettingByBoundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
