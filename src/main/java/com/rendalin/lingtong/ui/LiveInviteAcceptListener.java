/*
 * On accept, sends an accepting live-control request for the service's pending liveInfo with a
 * response callback, then closes the invite dialog.
 */
package com.rendalin.lingtong.ui;

import android.view.View;

class LiveInviteAcceptListener implements View.OnClickListener {
    final LiveTelecastService service;

    LiveInviteAcceptListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void onClick(View v) {
        service.sendLiveControl(service.liveInfo, true);
        service.alertDialog.dismiss();
    }
}
