/*
 * Describes a terminal for a command: the type goes into a NamedKindRecord's kind, while the
 * device id and protocol stay on this object.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.NamedKindRecord;
import com.rendalin.lingtong.service.CommandConfig;

public class TerminalRequest extends CommandConfig {

  public final static byte TYPE_DEFAULT = 0;
  public final static byte TYPE_ALT = 1;

  public enum Protocol {
    MPLANET,
    _808
  }

  private NamedKindRecord packet = new NamedKindRecord();
  /**
   * Null until setDeviceId runs; protocol defaults to MPLANET.
   */
  private String deviceId = null;
  private Protocol protocol = Protocol.MPLANET;

  public NamedKindRecord getPacket() {
    return packet;
  }

  public void setDeviceId(String value) {
    deviceId = value;
  }

  public String getDeviceId() {
    return deviceId;
  }

  /**
   * Type reads and writes go straight to the packet, so getType returns whatever kind the record
   * holds.
   */
  public void setType(byte value) {
    packet.setKind(value);
  }

  public byte getType() {
    return packet.getKind();
  }

  public Protocol getProtocol() {
    return protocol;
  }

  public void setProtocol(Protocol value) {
    protocol = value;
  }
}
