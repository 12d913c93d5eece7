package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.TermAccountEvent;

class JoinLiveInfoListener implements MessageHandler {
    final LiveTelecastService service;

    JoinLiveInfoListener(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void onMessage(Message2 message) {
        service.sendMessage(LiveTelecastService.MSG_SHOW_JOIN_INVITE, message);
    }

    @Override
    public Class<? extends Message2> getMessageClass() {
        return TermAccountEvent.class;
    }
}
