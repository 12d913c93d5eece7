/*
 * Builds an alarm command in a MultiFieldMessage, mapping the start and end times to its first and
 * second values, the mode to its status and the level to its role.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.MultiFieldMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class AlarmRequest extends CommandConfig {
  public final static byte STATUS_OFF = 0;
  public final static byte STATUS_ON = 1;

  public final static byte LEVEL_LOW = 0;
  public final static byte LEVEL_HIGH = 2;
  public final static byte LEVEL_MAX = 3;

  private MultiFieldMessage packet = new MultiFieldMessage();

  public AlarmRequest() {
    // A new request begins with mode 2 in the packet's status.
    setMode((byte) 2);
  }

  public MultiFieldMessage getPacket() {
    return packet;
  }

  public void setStartTime(long value) {
    packet.setFirstValue(value);
  }

  public void setEndTime(long value) {
    packet.setSecondValue(value);
  }

  public void setMode(byte value) {
    packet.setStatus(value);
  }

  public void setLevel(byte value) {
    packet.setRole(value);
  }
}
