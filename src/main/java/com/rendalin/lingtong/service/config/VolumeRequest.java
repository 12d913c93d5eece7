/*
 * Passes a volume byte unchanged into a ByteMessage's value, which getPacket returns.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.ByteMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class VolumeRequest extends CommandConfig {
  private ByteMessage packet = new ByteMessage();

  public ByteMessage getPacket() {
    return packet;
  }

  public void setVolume(byte volume) {
    packet.setValue(volume);
  }
}
