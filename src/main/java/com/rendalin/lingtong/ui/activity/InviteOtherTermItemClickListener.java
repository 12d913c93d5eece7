/*
 * Clicking a history row copies that record's callee into phoneInput.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;
import android.widget.AdapterView;

class InviteOtherTermItemClickListener implements AdapterView.OnItemClickListener {

    final InviteOtherTermActivity activity;

    InviteOtherTermItemClickListener(InviteOtherTermActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, indexes inviteRecords, so this works only while the
        // adapter's item ids equal list indexes.
        activity.phoneInput.setText(activity.inviteRecords.get((int) id).getCallee());
    }
}
