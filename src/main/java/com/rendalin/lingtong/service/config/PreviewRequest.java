/*
 * Holds preview settings on the object itself: a mode byte, the target SurfaceHolder and a
 * FlagListener for options; no packet is built.
 */
package com.rendalin.lingtong.service.config;

import android.view.SurfaceHolder;

import com.rendalin.lingtong.net.util.FlagListener;
import com.rendalin.lingtong.service.CommandConfig;

public class PreviewRequest extends CommandConfig {
  public final static byte PREVIEW_ON = 0x00;
  public final static byte PREVIEW_OFF = 0x01;

  /**
   * Defaults to 0, which equals PREVIEW_ON, so a request is on until setMode changes it.
   */
  private byte mode;
  private SurfaceHolder surface;
  private FlagListener options;

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getMode() {
    return mode;
  }

  public void setSurface(SurfaceHolder surface) {
    this.surface = surface;
  }

  public SurfaceHolder getSurface() {
    return surface;
  }

  public void setOptions(FlagListener options) {
    this.options = options;
  }

  public FlagListener getOptions() {
    return options;
  }
}
