/*
 * Event processor that names TermListChangeEvent as its event type and posts MSG_TERM_LIST_CHANGED
 * with a false payload, so the main handler redraws the view and connects if a terminal is
 * selected.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.TermListChangeEvent;

class TermStatusEventListener implements EventProcessor {

    final MainActivity activity;

    TermStatusEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Message2 event) {
        // Posts MSG_TERM_LIST_CHANGED for every event without checking its type, unlike
        // TermOfflineEventListener.
        activity.sendMessage(MainActivity.MSG_TERM_LIST_CHANGED, false);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return TermListChangeEvent.class;
    }
}
