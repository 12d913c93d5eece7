/*
 * Puts either the logged-in account or a URL into a ShortCodeRecord's code field.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.ShortCodeRecord;
import com.rendalin.lingtong.service.CommandConfig;
import com.rendalin.lingtong.service.ServiceHub;

public class MediaRequest extends CommandConfig {
  private ShortCodeRecord packet = new ShortCodeRecord();

  public MediaRequest(boolean hasAccount) {
    if (hasAccount) {
      packet.setCode(ServiceHub.getInstance().getLoginSession().getAccount());
    }
  }

  public ShortCodeRecord getPacket() {
    return packet;
  }

  /**
   * Writes the same code field as the constructor, so a URL replaces any account set there.
   */
  public void setUrl(String value) {
    packet.setCode(value);
  }
}
