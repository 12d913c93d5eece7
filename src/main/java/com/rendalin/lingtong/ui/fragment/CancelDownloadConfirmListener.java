/*
 * Confirm button for cancelling one event's download: it cancels the download by the event's path,
 * clears the event's shared and locked flags, then redraws the event list adapter.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

class CancelDownloadConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * Row position in the fragment's events list, fixed when the dialog was built and read again
	 * at click time.
	 */
	final int index;

	final RecoderEventHandler outer;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		outer.fragment.eventManager
				.cancelDownload(outer.fragment.events.get(index)
						.getPath());
		outer.fragment.events.get(index).setShared(false);
		outer.fragment.events.get(index).setLocked(false);
		outer.fragment.eventAdapter.notifyDataSetChanged();
	}

	CancelDownloadConfirmListener(RecoderEventHandler outerInstance,
			final int theIndex) {
		this.outer = outerInstance;
		this.index = theIndex;
	}
}
