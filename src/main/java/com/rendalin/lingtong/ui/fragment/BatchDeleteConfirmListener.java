/*
 * Confirm button of a batch delete dialog: it deletes the snap behind each selected position of
 * the fragment's media list, clears the selection, asks the fragment to reload its snap videos and
 * reports a term-only selection to the fragment's operation listener.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.util.ListUtil;

class BatchDeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final CaptureByVideoFragment fragment;

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Sorted so the deletes run from the largest position down.
		fragment.selectedPositions = ListUtil
				.sortDescending(fragment.selectedPositions);
		for (int i = 0; i < fragment.selectedPositions.size(); i++) {
			fragment.downloadManager
					.deleteSnap(fragment.mediaItems
							.get(fragment.selectedPositions
									.get(i)).getItem());
		}
		// The old positions index the list as it was before the deletes, so they are dropped
		// rather than reused after the reload.
		fragment.selectedPositions.clear();
		fragment.requestLoad(CaptureByVideoFragment.VideoSnapMode.SNAP_VIDEO);
		RecordSelection r = new RecordSelection();
		r.setTermSelected(true);
		r.setPhoneSelected(false);
		fragment.operationListener.onSelect(r);
	}

	BatchDeleteConfirmListener(final CaptureByVideoFragment fragmentInstance) {
		fragment = fragmentInstance;
	}
}
