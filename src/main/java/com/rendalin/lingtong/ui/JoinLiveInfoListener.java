/*
 * Receives TermAccountEvent messages from ServiceHub and forwards each to the service's handler as
 * MSG_SHOW_JOIN_INVITE, so the join invite is built on the handler's thread rather than the
 * caller's.
 */
package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.TermAccountEvent;

class JoinLiveInfoListener implements EventProcessor {
    final LiveTelecastService service;

    JoinLiveInfoListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void handle(Message2 message) {
        service.sendMessage(LiveTelecastService.MSG_SHOW_JOIN_INVITE, message);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return TermAccountEvent.class;
    }
}
