/*
 * Carries a single text value for a config command inside a TextRecord.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.TextRecord;
import com.rendalin.lingtong.service.CommandConfig;

public class ConfigRequest extends CommandConfig {
  private TextRecord packet = new TextRecord();

  public void setValue(String value) {
    packet.setText(value);
  }

  public TextRecord getPacket() {
    return packet;
  }

  /**
   * Replacing the record drops any value set earlier through setValue.
   */
  public void setPacket(TextRecord packet) {
    this.packet = packet;
  }
}
