package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.PlainEvent;

/**
 * Every PlainEvent is taken as the end of the live session. It only posts MSG_LIVE_CANCELLED, so
 * the UI work runs on the handler's thread.
 */
class LiveTelecastEndListener implements EventProcessor {
  final LiveTelecastActivity activity;
  LiveTelecastEndListener(LiveTelecastActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handle(Message2 event) {
    activity.handler.sendEmptyMessage(LiveTelecastActivity.MSG_LIVE_CANCELLED);
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return PlainEvent.class;
  }
}
