/*
 * Chooses the packet type once at construction: EmptyMessageJ when the channel is enabled,
 * EmptyMessageH otherwise, so getPacket never returns null afterward.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.EmptyMessageH;
import com.rendalin.lingtong.net.message.EmptyMessageJ;
import com.rendalin.lingtong.net.message.Message2;
import com.rendalin.lingtong.service.CommandConfig;

public class StreamRequest extends CommandConfig {
  private Message2 packet = null;

  public StreamRequest(boolean channelEnabled) {
    if (channelEnabled) {
      packet = new EmptyMessageJ();
    } else {
      packet = new EmptyMessageH();
    }
  }

  public Message2 getPacket() { return packet; }
}
