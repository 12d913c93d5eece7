/*
 * Select-all handler that marks every event entry synced or not, rebuilds selectedPositions to
 * match, then redraws the list.
 */
package com.rendalin.lingtong.ui.fragment;

import android.widget.CompoundButton;

import com.rendalin.lingtong.service.share.FileEntry;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

	final RecoderEventListFragment fragment;

	SelectAllCheckListener(RecoderEventListFragment eventListFragment) {
		this.fragment = eventListFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean arg1) {
		int length = fragment.events.size();
		// Cleared first so the result is exactly 0..n-1 when checked and empty when unchecked;
		// e.g. 3 events checked gives [0, 1, 2].
		fragment.selectedPositions.clear();

		if (arg1) {
			for (int i = 0; i < length; i++) {
				FileEntry entry = fragment.events.get(i);
				entry.setSynced(true);
				fragment.selectedPositions.add(i);
			}
		} else {
			for (int i = 0; i < length; i++) {
				FileEntry entry = fragment.events.get(i);
				entry.setSynced(false);
			}
		}

		fragment.eventAdapter.notifyDataSetChanged();
	}
}
