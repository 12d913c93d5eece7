/*
 * Puts a single state byte into a SingleKindMessage's kind field, passing the value through
 * unchanged.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.SingleKindMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class StateRequest extends CommandConfig {
  private SingleKindMessage packet = new SingleKindMessage();

  public SingleKindMessage getPacket() {
    return packet;
  }

  public void setState(byte state) {
    packet.setKind(state);
  }
}
