package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.PlainEvent;

class WatchLiveTelecastEventListener implements MessageHandler {
    final WatchLiveTelecastActivity activity;

    WatchLiveTelecastEventListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    /**
     * Any PlainEvent delivered here cancels the live view. The event's content is ignored, and 15
     * is always posted.
     */
    @Override
    public void onMessage(Message msg) {
        activity.uiHandler.sendEmptyMessage(15);
    }

    @Override
    public Class<? extends Message> getMessageType() {
        return PlainEvent.class;
    }
}
