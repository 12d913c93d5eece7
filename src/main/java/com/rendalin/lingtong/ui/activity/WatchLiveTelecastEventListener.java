package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.PlainEvent;

class WatchLiveTelecastEventListener implements EventProcessor {
    final WatchLiveTelecastActivity activity;

    WatchLiveTelecastEventListener(WatchLiveTelecastActivity activity) {
        this.activity = activity;
    }

    /**
     * Any PlainEvent delivered here cancels the live view. The event's content is ignored, and 15
     * is always posted.
     */
    @Override
    public void handle(Message2 msg) {
        activity.uiHandler.sendEmptyMessage(15);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return PlainEvent.class;
    }
}
