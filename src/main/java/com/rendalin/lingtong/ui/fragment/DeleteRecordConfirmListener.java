/*
 * Confirm button of the record delete dialog: rather than deleting on the click's thread, it
 * starts a new thread running DeleteRecordTask, which reads this listener's index.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

class DeleteRecordConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final int index;
	final RecoderEventHandler outer;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		new Thread(new DeleteRecordTask(this)).start();
	}

	DeleteRecordConfirmListener(RecoderEventHandler outerInstance, int index) {
		this.outer = outerInstance;
		this.index = index;
	}

}
