/*
 * Dialog button handler that closes the dialog through DialogHelper.dismissDialog, whichever
 * button was pressed.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final RecoderEventListFragment fragment;

	DismissDialogListener(RecoderEventListFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.dismissDialog();
	}

}
