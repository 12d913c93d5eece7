/*
 * Turns a video on or off flag into a ByteSwitchMessage option, with 1 for true and 0 for false.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.ByteSwitchMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class VideoRequest extends CommandConfig {
  private ByteSwitchMessage packet = new ByteSwitchMessage();

  public ByteSwitchMessage getPacket() {
    return packet;
  }

  public void setEnabled(boolean value) {
    packet.setOption(value ? (byte) 1 : (byte) 0);
  }
}
