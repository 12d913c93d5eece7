package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.TitledModeRecord;
import com.rendalin.lingtong.service.CommandConfig;

public class UserRequest extends CommandConfig {
  private TitledModeRecord packet = new TitledModeRecord();
  /**
   * userId is kept only here and is not written to the packet. The name goes into its title.
   */
  private long userId;

  public void setUserId(long value) {
    userId = value;
  }

  public long getUserId() {
    return userId;
  }

  public void setName(String value) {
    packet.setTitle(value);
  }

  public String getName() {
    return packet.getTitle();
  }

  public TitledModeRecord getPacket() {
    return packet;
  }
}
