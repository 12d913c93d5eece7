package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.PlainMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * Exposes a fresh PlainMessage, which callers fill through getPacket.
 */
public class ChannelRequest extends CommandConfig {
  private PlainMessage packet = new PlainMessage();

  public PlainMessage getPacket() {
    return packet;
  }
}
