package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet.message.CountMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class CountRequest extends CommandConfig {
  private CountMessage packet = new CountMessage();

  public CountMessage getPacket() {
    return packet;
  }

  /**
   * The count is passed to the packet unchanged, without a range check.
   */
  public void setCount(int value) {
    packet.setCount(value);
  }
}
