package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.EmptyMessageI;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * Exposes a fresh EmptyMessageI, which callers fill through getPacket.
 */
public class RecordRequest extends CommandConfig {
  private EmptyMessageI packet = new EmptyMessageI();

  public EmptyMessageI getPacket() {
    return packet;
  }
}
