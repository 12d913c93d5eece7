/*
 * Cancel button of the cancel-download dialog: a click only dismisses the dialog through
 * DialogHelper, so the download is left alone.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class CancelDownloadDismissListener implements DialogInterface.OnClickListener {

	final RecoderEventHandler outer;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		DialogHelper.dismissDialog();
	}

	CancelDownloadDismissListener(RecoderEventHandler outerInstance) {
		this.outer = outerInstance;
	}
}
