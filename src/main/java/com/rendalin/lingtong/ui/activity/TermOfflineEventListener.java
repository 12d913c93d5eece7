package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.TermListRefreshEvent;

class TermOfflineEventListener implements EventProcessor {

    final MainActivity activity;

    TermOfflineEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Message2 event) {
        // Only a TermListRefreshEvent posts MSG_TERM_LIST_CHANGED; any other event is ignored. The
        // false payload is not read by that case.
        if (event instanceof TermListRefreshEvent) {
            activity.sendMessage(MainActivity.MSG_TERM_LIST_CHANGED, false);
        }
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return TermListRefreshEvent.class;
    }
}
