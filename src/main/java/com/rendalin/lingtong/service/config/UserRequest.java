package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.TitledModeRecord;
import com.rendalin.lingtong.service.CommandConfig;

public class UserRequest extends CommandConfig {
  private TitledModeRecord packet = new TitledModeRecord();
  /**
   * The timeout is kept only here and is not written to the packet. The name goes into its title.
   */
  private long timeout;

  public void setTimeout(long value) {
    timeout = value;
  }

  public long getTimeout() {
    return timeout;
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
