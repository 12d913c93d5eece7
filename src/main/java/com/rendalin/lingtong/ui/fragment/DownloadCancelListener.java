/*
 * Cancel button for an offline map download dialog: a click only closes the dialog through
 * DialogHelper and starts no map operation.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DownloadCancelListener implements
		android.content.DialogInterface.OnClickListener {
	
	final DownloadCompleteMapFragment fragment;
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		DialogHelper.dismissDialog();
	}
	
	DownloadCancelListener(DownloadCompleteMapFragment fragmentInstance) {
		this.fragment = fragmentInstance;
	}
}
