/*
 * Handles a tap in the map fragment's track date list. A tap on a new position marks it selected
 * in the adapter, stores it as selectedIndex, queues a reload and reports the position to the
 * listener.
 */
package com.rendalin.lingtong.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.ui.record.RecordSelection;

class MapItemClickListener implements AdapterView.OnItemClickListener {

    final RecorderMapFragment fragment;

    MapItemClickListener(RecorderMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing, so there is no duplicate load or
        // callback.
        if (fragment.selectedIndex != position) {
            fragment.trackAdapter.setSelectedPosition(position);
            fragment.trackAdapter.notifyDataSetChanged();
            fragment.selectedIndex = position;
            // Reuses the latest task's record type for the new selection, then tells the listener.
            fragment.enqueueTask(fragment.latestTask.getRecordType(), false);

            RecordSelection selection = new RecordSelection();
            selection.setPosition(position);

            fragment.listener.onSelect(selection);
        }
    }

}
