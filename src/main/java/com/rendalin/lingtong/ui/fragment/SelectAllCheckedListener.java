/*
 * Applies the select-all checkbox to the list fragment. Checking marks every record synced and
 * selects indices 0 to n-1, while unchecking unsyncs all records and leaves the selection empty;
 * the adapter then redraws.
 */
package com.rendalin.lingtong.ui.fragment;

import android.widget.CompoundButton;

class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final RecorderListFragment fragment;

    SelectAllCheckedListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int count = fragment.records.size();

        // Clearing first keeps the selection free of duplicates when the box is re-checked.
        fragment.selectedPositions.clear();

        if (isChecked) {
            for (int i = 0; i < count; i++) {
                fragment.records.get(i).setSynced(true);
                fragment.selectedPositions.add(i);
            }
        } else {
            for (int i = 0; i < count; i++) {
                fragment.records.get(i).setSynced(false);
            }
        }

        fragment.recordAdapter.notifyDataSetChanged();
    }

}
