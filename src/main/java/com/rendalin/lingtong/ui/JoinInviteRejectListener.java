/*
 * On reject, sends a declining join response for the service's pending joinInfo, with no response
 * listener, then closes the invite dialog.
 */
package com.rendalin.lingtong.ui;

import android.view.View;

class JoinInviteRejectListener implements View.OnClickListener {
    final LiveTelecastService service;

    JoinInviteRejectListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void onClick(View v) {
        service.sendJoinRequest(service.joinInfo, false);
        service.alertDialog.dismiss();
    }
}
