/*
 * Finishes the photo activity when its close button is clicked; nothing else happens on this
 * click.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

/**
 * 关闭按钮事件
 * 
 */
class PhotoCloseListener implements android.view.View.OnClickListener {
	final PhotoActivity activity;

	PhotoCloseListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
