package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.LabelMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * The text of a GetCapabilityTask; it is carried in the label of the packet.
 */
public class CapabilityRequest extends CommandConfig {
  private LabelMessage packet = new LabelMessage();

  public void setText(String text) {
    packet.setLabel(text);
  }

  public LabelMessage getPacket() {
    return packet;
  }
}
