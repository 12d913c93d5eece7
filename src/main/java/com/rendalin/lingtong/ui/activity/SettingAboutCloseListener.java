/*
 * Finishes the SettingByAboutActivity when its close control is clicked; no other state changes.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * 关于关闭
 * 
 */
class SettingAboutCloseListener implements android.view.View.OnClickListener {
	final SettingByAboutActivity activity;

	SettingAboutCloseListener(SettingByAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
