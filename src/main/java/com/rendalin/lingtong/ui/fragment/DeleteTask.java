/*
 * Deletes the fragment's selected records in the background: posts a deleting notice, removes each
 * selected entry from storage, events and eventIdList, then clears the selection and sends handler
 * codes 100 and 104.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ListUtil;

class DeleteTask implements Runnable {

	final DeleteConfirmListener listener;

	DeleteTask(DeleteConfirmListener deleteConfirmListener) {
		this.listener = deleteConfirmListener;
	}

	@Override
	public void run() {

		listener.fragment.postMessage(listener.fragment.getResources().getString(R.string.deleting), 103);
		// 从大到小删除，避免下标错位
		listener.fragment.selectedPositions = ListUtil.sortDescending(listener.fragment.selectedPositions);
		// With selection [2, 5], index 5 goes first; removing 2 first would shift the old 5 to 4.
		for (Integer index : listener.fragment.selectedPositions) {
			listener.fragment.deleteRecord(listener.fragment.latestRequest.eventType, listener.fragment.events.get(index.intValue()).getName());
			listener.fragment.events.remove(index.intValue());
			listener.fragment.eventIdList.remove(index.intValue());
		}
		listener.fragment.selectedPositions.clear();
		listener.fragment.handler.sendEmptyMessage(100);
		listener.fragment.handler.sendEmptyMessage(104);
	}
}
