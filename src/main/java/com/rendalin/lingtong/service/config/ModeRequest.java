/*
 * Stores a Gender as its byte code in a CodeMessage and reads it back with Gender.fromByteCode, so
 * both directions go through Gender's mapping.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.CodeMessage;
import com.rendalin.lingtong.service.CommandConfig;
import com.rendalin.lingtong.service.user.Gender;

public class ModeRequest extends CommandConfig {
  private CodeMessage packet = new CodeMessage();

  public CodeMessage getPacket() {
    return packet;
  }

  public void setMode(Gender mode) {
    packet.setCode(Gender.toByteCode(mode));
  }

  public Gender getMode() {
    return Gender.fromByteCode(packet.getCode());
  }
}
