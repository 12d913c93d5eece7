/*
 * Turns a mute flag into an OrderMessage mode: true sends 1 and false sends 0.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.OrderMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class MuteRequest extends CommandConfig {
  private OrderMessage packet = new OrderMessage();

  public void setMuted(boolean muted) {
    packet.setMode(muted ? (byte) 1 : (byte) 0);
  }

  public OrderMessage getPacket() {
    return packet;
  }
}
