/*
 * Handles a tap on the record list fragment's date list. Choosing a new date hides the operation
 * bar, marks the row selected, loads that date's records without a date refresh, and reports the
 * position to the host listener.
 */
package com.rendalin.lingtong.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.ui.record.RecordSelection;

class RecordListItemClickListener implements AdapterView.OnItemClickListener {

    final RecorderListFragment fragment;

    RecordListItemClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps on the current date do nothing.
        if (fragment.dateIndex != position) {

            fragment.hideOperation();

            fragment.dateAdapter.setSelectedPosition(position);
            fragment.dateAdapter.notifyDataSetChanged();
            fragment.dateIndex = position;
            fragment.requestLoad(fragment.currentRequest.getType(), false);

            RecordSelection selection = new RecordSelection();
            selection.setPosition(position);

            fragment.hostListener.onSelect(selection);
        }
    }

}
