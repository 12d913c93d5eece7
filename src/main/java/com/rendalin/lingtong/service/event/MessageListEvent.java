package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.model.MessageItem;

import java.util.List;
import java.util.Locale;

/**
 * Event carrying a list of messages.
 */
public class MessageListEvent extends Message2 {
    /**
     * Null until setMessages. The list is stored as given, not copied.
     */
    private List<MessageItem> messages = null;
    private boolean refreshing;

    public MessageListEvent() {

    }

    public void setMessages(List<MessageItem> messages) {
        this.messages = messages;
    }

    public List<MessageItem> getMessages() {
        return messages;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public String toString() {
        // Uses the default locale. The list prints through its own toString, or as "null" when
        // unset.
        return String.format(Locale.getDefault(), "%s: messsageList:%s", getClass(), getMessages());
    }
}
