/*
 * Picks login or guest mode from statusOn and sets the account to the event's display name.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.service.event.TermAccountEvent;

public class ServerRequest extends SessionRequest {
  public ServerRequest(boolean statusOn, TermAccountEvent e) {
    super(statusOn ? MODE_LOGIN : MODE_GUEST);
    setAccount(e.getDisplayName());
  }
}
