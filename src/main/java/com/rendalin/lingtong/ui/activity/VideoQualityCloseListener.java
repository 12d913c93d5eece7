/*
 * Click listener that finishes ModifyVideoQualityActivity with no result set, leaving the default
 * canceled result.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class VideoQualityCloseListener implements View.OnClickListener {
	final ModifyVideoQualityActivity activity;
	
	VideoQualityCloseListener(ModifyVideoQualityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
