/*
 * Wraps a location BinaryBlock as the payload of an ObjectMessage, which getPacket hands out to
 * callers.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.packet2.ObjectMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class LocationRequest extends CommandConfig {
  private ObjectMessage packet = new ObjectMessage();

  public ObjectMessage getPacket() {
    return packet;
  }

  public void setLocation(BinaryBlock location) {
    packet.setPayload(location);
  }
}
