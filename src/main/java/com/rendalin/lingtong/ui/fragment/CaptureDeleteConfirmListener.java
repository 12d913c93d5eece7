/*
 * Confirm button of the single-capture delete dialog: it deletes the snap at the stored media list
 * position, then asks the fragment to reload its snap videos.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

class CaptureDeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final int index;
	final CaptureByVideoHandler outer;


	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		outer.fragment.downloadManager
				.deleteSnap(outer.fragment.mediaItems
						.get(index).getItem());
		outer.fragment.requestLoad(CaptureByVideoFragment.VideoSnapMode.SNAP_VIDEO);
	}

	CaptureDeleteConfirmListener(CaptureByVideoHandler outerInstance, int theIndex) {
		this.outer = outerInstance;
		this.index = theIndex;
	}
}
