/*
 * Deletes one recorder event on a background thread: it removes the record by event type and name,
 * drops the row from the fragment's events and eventIdList, fixes up the selected positions, then
 * posts message 100 so the handler redraws the list on its own thread.
 */
package com.rendalin.lingtong.ui.fragment;

import java.util.ArrayList;
import java.util.List;

class DeleteRecordTask implements Runnable {

	final DeleteRecordConfirmListener confirmListener;

	@Override
	public void run() {
		confirmListener.outer.fragment.deleteRecord(
				confirmListener.outer.fragment.latestRequest.eventType,
				confirmListener.outer.fragment.events
						.get(confirmListener.index).getName());
		// events and eventIdList lose the same index, which keeps the two lists aligned row for
		// row.
		confirmListener.outer.fragment.events.remove(confirmListener.index);
		confirmListener.outer.fragment.eventIdList.remove(confirmListener.index);
		// 删除选择项
		if (confirmListener.outer.fragment.selectedPositions
				.contains(confirmListener.index)) {
			confirmListener.outer.fragment.selectedPositions.remove(Integer
					.valueOf(confirmListener.index));
		}
		// Selected positions after the removed row shift down by one to match the rows.
		List<Integer> shifted = new ArrayList<Integer>();
		for (Integer position : confirmListener.outer.fragment.selectedPositions) {
			// E.g. deleting row 2 with selection [1, 4] leaves [1, 3].
			shifted.add(position > confirmListener.index ? position - 1 : position);
		}
		confirmListener.outer.fragment.selectedPositions.clear();
		confirmListener.outer.fragment.selectedPositions.addAll(shifted);
		confirmListener.outer.fragment.handler.sendEmptyMessage(100);
	}

	DeleteRecordTask(DeleteRecordConfirmListener confirmListenerInstance) {
		this.confirmListener = confirmListenerInstance;
	}
}
