/*
 * Negative button for an offline map download dialog: a click dismisses the dialog through
 * DialogHelper and leaves the fragment's map lists untouched.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DownloadDialogCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadCompleteMapFragment fragment;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.dismissDialog();
	}
	
	DownloadDialogCancelListener(DownloadCompleteMapFragment fragmentInstance) {
		this.fragment = fragmentInstance;
	}
}
