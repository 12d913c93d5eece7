package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.SingleTermEvent;

class LiveInfoListener implements MessageHandler {
    final LiveTelecastService service;

    LiveInfoListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void onMessage(Message2 message) {
        service.sendMessage(LiveTelecastService.MSG_SHOW_LIVE_INVITE, message);
    }

    @Override
    public Class<? extends Message2> getMessageClass() {
        return SingleTermEvent.class;
    }
}
