/*
 * Switches the list fragment to term records when that tab is enabled. It saves the phone tab's
 * selected date, swaps the button states, marks the service as loading and requests a date
 * refresh.
 */
package com.rendalin.lingtong.ui.fragment;

import android.view.View;

import com.rendalin.lingtong.ui.record.RecordType;

class TermRecordTabClickListener implements View.OnClickListener {

    final RecorderListFragment fragment;

    TermRecordTabClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // An enabled left button means term records are not showing yet, so repeated taps do
        // nothing.
        if (fragment.locationSegment.getBtnLeft().isEnabled()) {
            fragment.dateIndex = 0;
            fragment.phoneDateIndex = fragment.dateAdapter.getSelectedPosition();
            fragment.locationSegment.getBtnLeft().setEnabled(false);
            fragment.locationSegment.getBtnRight().setEnabled(true);
            fragment.recordServiceRef.setLoading(true);
            fragment.hideOperation();
            fragment.requestLoad(RecordType.TERM_RECORD, true);
        }
    }

}
