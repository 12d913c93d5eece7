/*
 * Gathers playback settings: a quality flag in a FlagRecord, the ProfileMessage options and the
 * SurfaceHolder to draw on. Only the quality record is exposed as the packet.
 */
package com.rendalin.lingtong.service.config;

import android.view.SurfaceHolder;

import com.rendalin.lingtong.net.packet2.FlagRecord;
import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.service.CommandConfig;
import com.rendalin.lingtong.service.event.SingleTermEvent;

public class PlaybackRequest extends CommandConfig {
  /**
   * Options stay null until setOptions or setStreamInfo runs; setStreamInfo uses the event's term
   * as the options.
   */
  private ProfileMessage packet = null;
  private SurfaceHolder surface = null;
  private FlagRecord quality = new FlagRecord();

  public byte getQuality() {
    return quality.getFlag();
  }

  public void setQuality(byte value) {
    quality.setFlag(value);
  }

  public void setSurface(SurfaceHolder surface) {
    this.surface = surface;
  }

  public SurfaceHolder getSurface() {
    return surface;
  }

  public void setOptions(ProfileMessage packet) {
    this.packet = packet;
  }

  public ProfileMessage getOptions() {
    return packet;
  }

  public void setStreamInfo(SingleTermEvent event) {
    setOptions(event.getTerm());
  }

  public FlagRecord getPacket() {
    return quality;
  }
}
