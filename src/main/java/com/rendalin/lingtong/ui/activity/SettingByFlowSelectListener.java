/*
 * Spinner selection listener that records the chosen index in selectedIndex and requests flow data
 * for the terminal at that index in bindTerminals, by its user name.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.service.DeviceStatus;

class SettingByFlowSelectListener implements AdapterView.OnItemSelectedListener {
    final SettingByFlowActivity activity;

    SettingByFlowSelectListener(SettingByFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The row id is used as the index, not the position, so the adapter's ids must match
        // positions in bindTerminals.
        activity.selectedIndex = (int) id;
        DeviceStatus terminal = activity.bindTerminals.get((int) id);
        activity.requestFlow(terminal.getUserName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
