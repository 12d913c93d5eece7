/*
 * On accept, sends an accepting join response for the service's pending joinInfo, then closes the
 * invite dialog.
 */
package com.rendalin.lingtong.ui;

import android.view.View;

class JoinInviteAcceptListener implements View.OnClickListener{
    final LiveTelecastService service;

    JoinInviteAcceptListener(LiveTelecastService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.sendJoinRequest(service.joinInfo, true);
        service.alertDialog.dismiss();
    }
}
