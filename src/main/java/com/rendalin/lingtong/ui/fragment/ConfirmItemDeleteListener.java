/*
 * Deletes one record after the user confirms, then updates the fragment's parallel records and
 * paths lists and its selection so the remaining selected indices still point to the same records.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

class ConfirmItemDeleteListener implements DialogInterface.OnClickListener {

    final RecorderListHandler handler;
    final int position;

    ConfirmItemDeleteListener(RecorderListHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.fragment.deleteRecord(handler.fragment.currentRequest.getType(),
                handler.fragment.records.get(position).getName());

        handler.fragment.records.remove(position);
        handler.fragment.pathList.remove(position);

        if (handler.fragment.selectedPositions.contains(position)) {
            // The Integer cast selects List.remove(Object), so the value is removed rather than
            // the element at that index.
            handler.fragment.selectedPositions.remove((Integer) position);
        }
        // Indices above the removed position shift down by one; for example, deleting 3 with
        // selection {1,4,6} gives {1,3,5}.
        List<Integer> shifted = new ArrayList<Integer>();
        for (Integer selected : handler.fragment.selectedPositions) {
            shifted.add(selected > position ? selected - 1 : selected);
        }
        handler.fragment.selectedPositions.clear();
        handler.fragment.selectedPositions.addAll(shifted);

        // When the last record goes, the date index steps back (never below 0) and dates are
        // reloaded; otherwise only the adapter redraws.
        if (handler.fragment.records.size() == 0) {
            handler.fragment.dateIndex = (handler.fragment.dateIndex > 0) ? --handler.fragment.dateIndex : 0;
            handler.fragment.requestLoad(handler.fragment.currentRequest.getType(), true);
        } else {
            handler.fragment.recordAdapter.notifyDataSetChanged();
        }
    }

}
