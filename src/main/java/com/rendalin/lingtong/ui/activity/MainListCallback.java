package com.rendalin.lingtong.ui.activity;

import java.util.List;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.MessageListEvent;

/**
 * A non-empty list posts 2039 once. When not refreshing, each item is then posted as its own 2042
 * message, in list order.
 */
class MainListCallback implements EventProcessor {
  final MainActivity activity;
  MainListCallback(MainActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handle(Message2 event) {
    MessageListEvent evt = (MessageListEvent) event;
    if (evt.getMessages().size() != 0) {
      activity.sendMessage(2039, null);
    }
    if(!evt.isRefreshing()){
      List<com.rendalin.lingtong.service.user.Message2> messages = evt.getMessages();
      if (messages != null && messages.size() > 0) {
        for (com.rendalin.lingtong.service.user.Message2 message : messages) {
          activity.sendMessage(2042, message);
        }
      }
    }
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return MessageListEvent.class;
  }
}
