/*
 * Keeps a name in a TokenMessage's token field; getName and setName read and write that field
 * directly.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.TokenMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class NameRequest extends CommandConfig {
  private TokenMessage packet = new TokenMessage();

  public String getName() {
    return packet.getToken();
  }

  public void setName(String value) {
    packet.setToken(value);
  }

  public TokenMessage getPacket() {
    return packet;
  }
}
