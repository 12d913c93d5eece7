/*
 * Pairs a NicknameRecord, which carries the view name in its nickname field, with a SurfaceHolder
 * kept only on this object.
 */
package com.rendalin.lingtong.service.config;

import android.view.SurfaceHolder;

import com.rendalin.lingtong.net.packet2.NicknameRecord;
import com.rendalin.lingtong.service.CommandConfig;

public class ViewRequest extends CommandConfig {
  private NicknameRecord packet = new NicknameRecord();
  /**
   * Null until setSurface runs; it is never written into the packet.
   */
  private SurfaceHolder surface = null;

  public NicknameRecord getPacket() {
    return packet;
  }

  public void setName(String value) { packet.setNickname(value); }

  public String getName() { return packet.getNickname(); }

  public void setSurface(SurfaceHolder surface) {
    this.surface = surface;
  }

  public SurfaceHolder getSurface() {
    return surface;
  }

}
