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
        // Posts 3021 for every event without checking its type, unlike TermOfflineEventListener.
        activity.sendMessage(3021, false);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return TermListChangeEvent.class;
    }
}
