package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet.message.StreamDisableMessage;
import com.rendalin.lingtong.net.packet.message.StreamEnableMessage;
import com.rendalin.lingtong.net.packet.message.StreamMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class StreamRequest extends CommandConfig {
  private StreamMessage packet = null;

  /**
   * The message subtype is fixed at construction. The packet is never null afterwards and cannot
   * be switched.
   */
  public StreamRequest(boolean channelEnabled) {
    if (channelEnabled) {
      packet = new StreamEnableMessage();
    } else {
      packet = new StreamDisableMessage();
    }
  }

  public StreamMessage getPacket() { return packet; }
}
