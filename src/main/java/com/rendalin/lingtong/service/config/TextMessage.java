/*
 * Carries a text as the label of a LabelMessage, which getPacket returns.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.LabelMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class TextMessage extends CommandConfig {
  private LabelMessage packet = new LabelMessage();

  public void setText(String text) {
    packet.setLabel(text);
  }

  public LabelMessage getPacket() {
    return packet;
  }
}
