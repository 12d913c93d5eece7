/*
 * On reject, sends a declining live-control request for the pending liveInfo without a callback,
 * then closes the invite dialog.
 */
package com.rendalin.lingtong.ui;

import android.view.View;

class LiveInviteRejectListener implements View.OnClickListener {
    final LiveTelecastService service;

    LiveInviteRejectListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void onClick(View v) {
        service.sendLiveControl(service.liveInfo, false);
        service.alertDialog.dismiss();
    }
}
