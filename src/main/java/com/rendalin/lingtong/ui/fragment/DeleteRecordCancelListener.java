/*
 * Cancel button of the record delete confirmation: a click just dismisses the dialog through
 * DialogHelper and the record stays in place.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DeleteRecordCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final RecoderEventHandler outer;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		DialogHelper.dismissDialog();
	}

	DeleteRecordCancelListener(RecoderEventHandler outerInstance) {
		this.outer = outerInstance;
	}
}
