/*
 * Called by NetClient handler threads with each dequeued packet of the registered class.
 */
package com.rendalin.lingtong.net.util;

import com.rendalin.lingtong.net.packet.Packet;

/**
 * 消息处理接口
 */
public interface MessageHandler {
    void handle(Packet event);
}
