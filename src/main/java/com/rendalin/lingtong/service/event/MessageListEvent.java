/*
 * Event holding a list of user messages and a refreshing flag, both plain properties that start as
 * null and false.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;

import java.util.List;
import java.util.Locale;

/**
 * Event carrying a list of messages.
 */
public class MessageListEvent extends Message2 {
    /**
     * Elements are the user package's Message2, named in full because the imported Message2 is
     * this event's base class.
     */
    private List<com.rendalin.lingtong.service.user.Message2> messages = null;
    private boolean refreshing;

    public MessageListEvent() {

    }

    public void setMessages(List<com.rendalin.lingtong.service.user.Message2> messages) {
        this.messages = messages;
    }

    public List<com.rendalin.lingtong.service.user.Message2> getMessages() {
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
        // A list that was never set prints as null.
        return String.format(Locale.getDefault(), "%s: messsageList:%s", getClass(), getMessages());
    }
}
