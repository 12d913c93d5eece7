/*
 * Sends a count as a LongValueMessage2, placing the int into the packet's third timestamp field;
 * nothing else is set here.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.LongValueMessage2;
import com.rendalin.lingtong.service.CommandConfig;

public class CountRequest extends CommandConfig {
  private LongValueMessage2 packet = new LongValueMessage2();

  public LongValueMessage2 getPacket() {
    return packet;
  }

  public void setCount(int value) {
    packet.setTimestamp3(value);
  }
}
