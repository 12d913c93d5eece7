/*
 * Cancel button of the single-capture delete confirmation built by CaptureByVideoHandler: a click
 * only dismisses the dialog, so the capture stays.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class CaptureDeleteCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final CaptureByVideoHandler outer;
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		DialogHelper.dismissDialog();
	}
	
	CaptureDeleteCancelListener(CaptureByVideoHandler outerInstance) {
		this.outer = outerInstance;
	}
}
