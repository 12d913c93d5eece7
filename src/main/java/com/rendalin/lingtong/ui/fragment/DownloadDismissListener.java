/*
 * Dismiss button for an offline map dialog: a click closes the dialog through DialogHelper and
 * sends no message to the fragment's handler.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.util.DialogHelper;

class DownloadDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final DownloadCompleteMapFragment fragment;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.dismissDialog();
	}

	DownloadDismissListener(DownloadCompleteMapFragment fragmentInstance) {
		this.fragment = fragmentInstance;
	}
}
