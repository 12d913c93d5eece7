package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

/**
 * Cancels the download of the row at index, clears its shared and locked flags, then redraws. The
 * index is read at click time.
 */
class CancelDownloadConfirmListener implements DialogInterface.OnClickListener {

	final int index;

	final RecoderEventHandler fragment;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		fragment.fragment.eventManager
				.cancelDownload(fragment.fragment.events.get(index)
						.getPath());
		fragment.fragment.events.get(index).setShared(false);
		fragment.fragment.events.get(index).setLocked(false);
		fragment.fragment.eventAdapter.notifyDataSetChanged();
	}

	CancelDownloadConfirmListener(RecoderEventHandler fragmentInstance,
			final int theIndex) {
		this.fragment = fragmentInstance;
		this.index = theIndex;
	}
}
