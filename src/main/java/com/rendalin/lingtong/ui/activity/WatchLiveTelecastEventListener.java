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
     * Any PlainEvent delivered here cancels the live view. The event's content is ignored, and
     * MSG_LIVE_CANCELLED is always posted.
     */
    @Override
    public void handle(Message2 msg) {
        activity.uiHandler.sendEmptyMessage(WatchLiveTelecastActivity.MSG_LIVE_CANCELLED);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return PlainEvent.class;
    }
}
