/*
 * Sends a date as DateTimeFields in an ObjectRefMessage; the constructor stamps the current time,
 * which setTime can replace.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.model.DateTimeFields;
import com.rendalin.lingtong.net.message.ObjectRefMessage;
import com.rendalin.lingtong.service.CommandConfig;

import java.util.Date;

public class TimeRequest extends CommandConfig {
  private ObjectRefMessage packet = new ObjectRefMessage();

  public TimeRequest() {
    setTime(new Date());
  }

  public void setTime(Date value) {
    packet.setPayload(DateTimeFields.fromDate(value));
  }

  public ObjectRefMessage getPacket() {
    return packet;
  }
}
