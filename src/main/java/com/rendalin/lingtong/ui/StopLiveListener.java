/*
 * Receives PlainEvent messages from ServiceHub and posts an empty MSG_LIVE_CANCELLED to the
 * service's handler, which shows a live-cancelled warning; the event's contents are not read.
 */
package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.PlainEvent;

class StopLiveListener implements EventProcessor {
    final LiveTelecastService service;

    StopLiveListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void handle(Message2 message) {
        service.handler.sendEmptyMessage(LiveTelecastService.MSG_LIVE_CANCELLED);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return PlainEvent.class;
    }
}
