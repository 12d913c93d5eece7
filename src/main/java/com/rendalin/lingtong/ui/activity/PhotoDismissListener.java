/*
 * When the popup window closes, hides the photo activity's canvas with GONE so it takes no layout
 * space.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗关闭监听器
 * 
 */
class PhotoDismissListener implements PopupWindow.OnDismissListener {
	final PhotoActivity activity;

	PhotoDismissListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.canvas.setVisibility(View.GONE);
	}

}
