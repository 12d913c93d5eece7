/*
 * Dialog button handler that starts a DeleteTask on a new thread, so the deletion runs off the
 * thread delivering clicks.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final RecoderEventListFragment fragment;

	DeleteConfirmListener(RecoderEventListFragment eventListFragment) {
		this.fragment = eventListFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(new DeleteTask(this)).start();
	}
}
