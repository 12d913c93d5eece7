/*
 * Event processor that names EmptyEvent as its event type. handle never reads the event and posts
 * a message with no payload, so MainMessageHandler can open SyncTermTimeDialog on the handler's
 * thread.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.EmptyEvent;

class TermBindEventListener implements EventProcessor {

    final MainActivity activity;

    TermBindEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Message2 event) {
    	// Every EmptyEvent asks the handler, through MSG_TERM_NEEDS_TIME_SYNC, to show the time-sync
    	// dialog.
    	activity.sendMessage(MainActivity.MSG_TERM_NEEDS_TIME_SYNC, null);
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return EmptyEvent.class;
    }
}
