/*
 * Dialog button handler for the message box that only calls DialogHelper's static dismissDialog;
 * the which index is ignored.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class MsgBoxDialogClickListener implements DialogInterface.OnClickListener {
	final MsgBoxActivity activity;
	
	MsgBoxDialogClickListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		DialogHelper.dismissDialog();
	}
}
