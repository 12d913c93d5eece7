/*
 * Fills an AccountMessage, storing the account in nickname, the password in email, the nickname in
 * code and the avatar in username.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.AccountMessage;
import com.rendalin.lingtong.service.CommandConfig;
import com.rendalin.lingtong.service.ServiceHub;

public class RegisterRequest extends CommandConfig {
  private AccountMessage packet = new AccountMessage();

  /**
   * With an account, kind2 becomes 1, the code field is emptied and the username gets the login
   * session account; without one, kind2 becomes 0 and nickname is emptied.
   */
  public RegisterRequest(boolean hasAccount) {
    if (hasAccount) {
      packet.setKind2((byte) 0x01);
      setNickname("");
      setAvatar(ServiceHub.getInstance().getLoginSession().getAccount());
    } else {
      packet.setKind2((byte) 0x00);
      setAccount("");
    }
  }

  public AccountMessage getPacket() { return packet; }

  public void setAccount(String value) { packet.setNickname(value); }

  public void setPassword(String value) { packet.setEmail(value); }

  public String getAccount() { return packet.getNickname(); }

  public void setNickname(String value) { packet.setCode(value); }

  public void setAvatar(String value) { packet.setUsername(value); }
}
