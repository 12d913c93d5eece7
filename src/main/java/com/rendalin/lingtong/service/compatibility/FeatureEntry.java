/*
 * Pairs a feature id with the byte value a feature set holds for it, the list form that
 * FeatureSync builds and reads back.
 */
package com.rendalin.lingtong.service.compatibility;

import java.util.Locale;

public class FeatureEntry {
  private byte id;
  private byte version;

  public void setId(byte id) { this.id = id; }

  public byte getId() { return id; }

  public void setVersion(byte version) { this.version = version; }

  public byte getVersion() { return version; }

  @Override
  public String toString() {
    // Both bytes print as decimals, so id 2 with version 1 gives {id:2, version:1}.
    return String.format(Locale.getDefault(), "{id:%d, version:%s}", getId(), getVersion());
  }
}
