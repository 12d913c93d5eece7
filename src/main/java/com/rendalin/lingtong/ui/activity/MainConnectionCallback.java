package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.UserStatusEvent;

/**
 * Any non-null UserStatusEvent posts 3021 with no payload; the event's content is never read.
 */
class MainConnectionCallback implements EventProcessor {
  final MainActivity activity;
  MainConnectionCallback(MainActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handle(Message2 event) {
    UserStatusEvent evt = (UserStatusEvent) event;
    if(evt != null){
      activity.sendMessage(3021, null);
    }
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return UserStatusEvent.class;
  }
}
