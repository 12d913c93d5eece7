package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet.message.RecordMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * Exposes a fresh RecordMessage, which callers fill through getPacket.
 */
public class RecordRequest extends CommandConfig {
  private RecordMessage packet = new RecordMessage();

  public RecordMessage getPacket() {
    return packet;
  }
}
