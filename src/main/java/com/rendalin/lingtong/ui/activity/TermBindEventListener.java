package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.EmptyEvent;

class TermBindEventListener implements MessageHandler {

    final MainActivity activity;

    TermBindEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Message2 event) {
    	// Every EmptyEvent asks the handler, through message 3022, to show the time-sync dialog.
    	activity.sendMessage(3022, null);
    }

    @Override
    public Class<? extends Message2> getEventType() {
        return EmptyEvent.class;
    }
}
