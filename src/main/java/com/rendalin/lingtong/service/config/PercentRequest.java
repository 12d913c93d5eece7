package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.SingleByteMessage2;
import com.rendalin.lingtong.service.CommandConfig;

public class PercentRequest extends CommandConfig {
  private SingleByteMessage2 packet = new SingleByteMessage2();

  public SingleByteMessage2 getPacket() {
    return packet;
  }

  // The packet carries the complement of the given percentage.
  public void setPercent(int percent) {
    // For example, 30 gives level 70. A percent over 100 yields a negative byte.
    packet.setLevel((byte) (100 - percent));
  }
}
