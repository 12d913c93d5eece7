/*
 * Switches the list fragment to phone records when that tab is enabled. It saves the term tab's
 * selected date, swaps the button states, marks the service as loading and requests a date
 * refresh.
 */
package com.rendalin.lingtong.ui.fragment;

import android.view.View;

import com.rendalin.lingtong.ui.record.RecordType;

class PhoneRecordTabClickListener implements View.OnClickListener {

    final RecorderListFragment fragment;

    PhoneRecordTabClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // An enabled right button means phone records are not showing yet, so repeated taps are
        // ignored.
        if (fragment.locationSegment.getBtnRight().isEnabled()) {
            fragment.dateIndex = 0;
            fragment.termDateIndex = fragment.dateAdapter.getSelectedPosition();
            fragment.locationSegment.getBtnRight().setEnabled(false);
            fragment.locationSegment.getBtnLeft().setEnabled(true);
            fragment.recordServiceRef.setLoading(true);
            fragment.hideOperation();
            fragment.requestLoad(RecordType.PHONE_RECORD, true);
        }
    }

}
