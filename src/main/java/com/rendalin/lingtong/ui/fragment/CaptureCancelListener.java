/*
 * Cancel button for a capture-by-video dialog: a click only dismisses the current dialog through
 * DialogHelper, changing no fragment state.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class CaptureCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final CaptureByVideoFragment outer;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.dismissDialog();
	}
	
	CaptureCancelListener(CaptureByVideoFragment outerInstance) {
		this.outer = outerInstance;
	}
}
