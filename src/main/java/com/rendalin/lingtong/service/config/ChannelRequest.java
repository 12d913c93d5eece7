package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet.message.ChannelMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * Exposes a fresh ChannelMessage, which callers fill through getPacket.
 */
public class ChannelRequest extends CommandConfig {
  private ChannelMessage packet = new ChannelMessage();

  public ChannelMessage getPacket() {
    return packet;
  }
}
