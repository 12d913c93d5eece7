package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.TermListChangeEvent;

class TermStatusEventListener implements MessageHandler {

    final MainActivity activity;

    TermStatusEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Message2 event) {
        // Posts 3021 for every event without checking its type, unlike TermOfflineEventListener.
        activity.sendMessage(3021, false);
    }

    @Override
    public Class<? extends Message2> getEventType() {
        return TermListChangeEvent.class;
    }
}
