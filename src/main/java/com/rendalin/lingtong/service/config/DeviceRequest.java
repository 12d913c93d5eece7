/*
 * Fills a RegisterMessage for a device: the account goes to the username, the verify code to the
 * code field, and password and address to their own fields.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.RegisterMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class DeviceRequest extends CommandConfig {
  private RegisterMessage packet = new RegisterMessage();

  /**
   * The constructor writes this fixed 3 into the packet's level, so every request starts with it.
   */
  private final int version = 3;

  public DeviceRequest() {
    packet.setLevel(version);
  }

  public RegisterMessage getPacket() { return packet; }

  public void setAccount(String value) { packet.setUsername(value); }

  public String getPassword() { return packet.getPassword(); }

  public void setPassword(String value) { packet.setPassword(value); }

  public String getAddress() { return packet.getAddress(); }

  public void setAddress(String value) { packet.setAddress(value); }

  public String getVerifyCode() { return packet.getCode(); }

  public void setVerifyCode(String value) { packet.setCode(value); }

  public String getToken() { return packet.getCode(); }
}
