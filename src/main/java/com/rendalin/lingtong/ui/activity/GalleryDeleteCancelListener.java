/*
 * Dialog click handler that only dismisses the current dialog through DialogHelper, whatever
 * button index it receives, leaving the gallery unchanged.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class GalleryDeleteCancelListener implements DialogInterface.OnClickListener {
	final PhotoGalleryActivity activity;

	GalleryDeleteCancelListener(PhotoGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.dismissDialog();
	}
}
