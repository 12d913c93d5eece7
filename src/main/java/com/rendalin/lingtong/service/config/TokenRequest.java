/*
 * Holds a token as the text of a StringMessage, so getToken returns what the packet currently
 * carries.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.StringMessage;
import com.rendalin.lingtong.service.CommandConfig;

public class TokenRequest extends CommandConfig {
  private StringMessage packet = new StringMessage();

  public StringMessage getPacket() {
    return packet;
  }

  public void setToken(String token) {
    packet.setText(token);
  }

  public String getToken() {
    return packet.getText();
  }
}
