/*
 * Registered for MessageListEvent, it relays a message list to MainActivity through
 * activity.sendMessage: one notify code for the whole batch plus one per message.
 */
package com.rendalin.lingtong.ui.activity;

import java.util.List;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.MessageListEvent;

/**
 * A non-empty list posts MSG_NEW_MESSAGE once. When not refreshing, each item is then posted as its
 * own MSG_MESSAGE_NOTIFICATION message, in list order.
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
      activity.sendMessage(MainActivity.MSG_NEW_MESSAGE, null);
    }
    // For example, a 3-item list that is not refreshing posts 1 + 3 = 4 messages; the same list
    // while refreshing posts only 1.
    if(!evt.isRefreshing()){
      List<com.rendalin.lingtong.service.user.Message2> messages = evt.getMessages();
      if (messages != null && messages.size() > 0) {
        for (com.rendalin.lingtong.service.user.Message2 message : messages) {
          activity.sendMessage(MainActivity.MSG_MESSAGE_NOTIFICATION, message);
        }
      }
    }
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return MessageListEvent.class;
  }
}
