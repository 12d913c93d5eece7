/*
 * Writes an on or off switch into a StateMessage, sending 1 for true and 0 for false.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.StateMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class SwitchRequest extends CommandConfig {
  private StateMessage packet = new StateMessage();

  public void setEnabled(boolean value) {
    packet.setState(value ? (byte) 1 : (byte) 0);
  }

  public StateMessage getPacket() {
    return packet;
  }
}
