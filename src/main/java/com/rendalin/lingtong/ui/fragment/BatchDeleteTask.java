/*
 * Deletes every selected record of the list fragment on a background thread and keeps its records
 * and paths lists aligned. If the whole list was deleted, it reloads the dates; otherwise it posts
 * a redraw. In both cases it then clears the selection and posts progress dismissal through the
 * fragment's handler.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ListUtil;

class BatchDeleteTask implements Runnable {

    final BatchDeleteListener listener;

    BatchDeleteTask(BatchDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.sendMessage(listener.fragment.getResources().getString(R.string.deleting), 104);

        // Descending order means each removal leaves the lower indices still to be processed
        // unchanged. For example, with positions {2,5}, removing 5 and then 2 hits the right
        // items, whereas ascending order would shift 5 to 4.
        listener.fragment.selectedPositions = ListUtil.sortDescending(listener.fragment.selectedPositions);
        int totalCount = listener.fragment.records.size();

        for (int idx : listener.fragment.selectedPositions) {

            listener.fragment.deleteRecord(listener.fragment.currentRequest.getType(),
                    listener.fragment.records.get(idx).getName());

            listener.fragment.records.remove(idx);
            listener.fragment.pathList.remove(idx);
        }

        // totalCount was taken before any removal, so equality means every record was deleted.
        if (listener.fragment.selectedPositions.size() == totalCount) {
            listener.fragment.dateIndex = (listener.fragment.dateIndex > 0) ? --listener.fragment.dateIndex : 0;
            listener.fragment.requestLoad(listener.fragment.currentRequest.getType(), true);
        } else {
            listener.fragment.handler.sendEmptyMessage(100);
        }

        listener.fragment.selectedPositions.clear();
        listener.fragment.handler.sendEmptyMessage(105);
    }

}
