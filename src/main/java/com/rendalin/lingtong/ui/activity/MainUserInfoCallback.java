/*
 * Registered for DisplayModeEvent, it forwards only the event's getTarget value to MainActivity
 * through activity.sendMessage.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.DisplayModeEvent;

/**
 * Passes the event's target to MainActivity as MSG_USER_INFO; null events are dropped.
 */
class MainUserInfoCallback implements EventProcessor {
  final MainActivity activity;
  MainUserInfoCallback(MainActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handle(Message2 event) {
    // A different Message2 subtype would fail this cast; null passes it and is then dropped by the
    // check below.
    DisplayModeEvent evt = (DisplayModeEvent) event;
    if (evt != null) {
      activity.sendMessage(MainActivity.MSG_USER_INFO, evt.getTarget());
    }
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return DisplayModeEvent.class;
  }
}
