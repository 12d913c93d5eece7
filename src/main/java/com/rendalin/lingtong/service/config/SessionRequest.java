/*
 * Builds a ProfileRecord for a session, with the type in its kind, the account in its nickname and
 * the password in its address field.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.ProfileRecord;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.CommandConfig;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.TerminalManager;

public class SessionRequest extends CommandConfig {


  public final static byte MODE_LOGIN = 0x00;
  public final static byte MODE_GUEST = 0x01;


  private ProfileRecord packet = new ProfileRecord();

  public SessionRequest() {
    this(MODE_LOGIN);
  }

  /**
   * In guest mode only the type is written; in login mode the packet mode is set to 0 and the
   * password is taken from the selected terminal.
   */
  public SessionRequest(byte mode) {
    setType(mode);
    if (mode == MODE_LOGIN) {
      packet.setMode((byte) 0x00);
      TerminalManager manager = ServiceHub.getInstance().getTerminalManager();
      DeviceStatus state = manager.getSelectedTerm();
      boolean connected = manager.getConnState() == ConnState.LOGIN;
      // Only a logged-in terminal with a known uid passes it on.
      if (connected && state != null && state.getUid() != null) {
        setPassword(state.getUid());
      } else {
        // Both branches set a non-null password, so on the login path the address field is never
        // left null.
        setPassword("");
      }
    }
  }

  public String getAccount() {
    return packet.getNickname();
  }

  public void setAccount(String value) { packet.setNickname(value); }

  public String getPassword() { return packet.getAddress(); }

  public void setPassword(String value) { packet.setAddress(value); }

  public ProfileRecord getPacket() { return packet; }

  public void setType(byte value) { packet.setKind(value); }

  public byte getType() { return packet.getKind(); }
}
