/*
 * Keeps a duration as a plain long on the request; no packet is built here.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.service.CommandConfig;

public class DurationRequest extends CommandConfig {
  private long duration;

  public long getDuration() {
    return duration;
  }

  public void setDuration(long value) {
    duration = value;
  }
}
