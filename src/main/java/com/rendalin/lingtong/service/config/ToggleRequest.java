/*
 * Stores a status byte as a VersionRecord's version.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.VersionRecord;
import com.rendalin.lingtong.service.CommandConfig;

public class ToggleRequest extends CommandConfig {
  private VersionRecord packet = new VersionRecord();

  public VersionRecord getPacket() {
    return packet;
  }

  public void setStatus(byte status) {
    packet.setVersion(status);
  }

  /**
   * Only exactly 1 counts as active; 0, 2 or any other value gives false.
   */
  public boolean isActive() {
    return packet.getVersion() == 1;
  }
}
