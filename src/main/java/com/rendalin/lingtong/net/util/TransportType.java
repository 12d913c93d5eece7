/*
 * Maps a message to TCP or UDP by exact runtime class: RegisterMessage, ObjectMessage and
 * EmptyMessage give TCP, and anything else, including their subclasses, gives UDP. A null message
 * throws NullPointerException.
 */
package com.rendalin.lingtong.net.util;

import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.EmptyMessage;
import com.rendalin.lingtong.net.packet2.ObjectMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage;

public enum TransportType {
    TCP, UDP;

    public static TransportType fromMessage(BaseMessage message) {
        Class<?> type = message.getClass();
        if (type == RegisterMessage.class ||
                type == ObjectMessage.class ||
                type == EmptyMessage.class) {
            return TCP;
        }

        return UDP;
    }
}
