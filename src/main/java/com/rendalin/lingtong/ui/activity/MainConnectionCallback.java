/*
 * Registered for UserStatusEvent through getEventClass, it turns each delivery into a term-list
 * refresh request sent through activity.sendMessage.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.UserStatusEvent;

/**
 * Any non-null UserStatusEvent posts MSG_TERM_LIST_CHANGED with no payload; the event's content is
 * never read.
 */
class MainConnectionCallback implements EventProcessor {
  final MainActivity activity;
  MainConnectionCallback(MainActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handle(Message2 event) {
    // A different Message2 subtype would fail this cast; a null event passes it and is filtered
    // below.
    UserStatusEvent evt = (UserStatusEvent) event;
    if(evt != null){
      activity.sendMessage(MainActivity.MSG_TERM_LIST_CHANGED, null);
    }
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return UserStatusEvent.class;
  }
}
