/*
 * Receives SingleTermEvent messages from ServiceHub and forwards each to the service's handler as
 * MSG_SHOW_LIVE_INVITE, where the live invite dialog is built on the handler's thread.
 */
package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.SingleTermEvent;

class LiveInfoListener implements EventProcessor {
    final LiveTelecastService service;

    LiveInfoListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void handle(Message2 message) {
        service.sendMessage(LiveTelecastService.MSG_SHOW_LIVE_INVITE, message);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return SingleTermEvent.class;
    }
}
