/*
 * Holds one byte per feature, each private field tagged with a FeatureAnnotation id matching an
 * *_ID constant, so isFeatureEnabled and toString can find fields by reflection instead of by
 * name. Every field starts at 0, which equals DISABLED, so a new set reports all features off.
 */
package com.rendalin.lingtong.service.compatibility;

import com.rendalin.lingtong.net.util.FieldUtil;

import java.lang.reflect.Field;

public class FeatureSet {
  /**
   * Only zero means off; isOn treats any nonzero byte as enabled.
   */
  public static final byte DISABLED = 0;

  public static final int VOICE_ID = 1;
  public static final int VIDEO_ID = 2;
  public static final int GPS_ID = 3;
  public static final int ALARM_ID = 4;
  public static final int RECORD_ID = 5;

  /**
   * A new feature needs both an id constant and an annotated field like this, or lookups by that
   * id return false.
   */
  @FeatureAnnotation(id = VOICE_ID)
  private byte voice = 0;

  @FeatureAnnotation(id = VIDEO_ID)
  private byte video = 0;

  @FeatureAnnotation(id = GPS_ID)
  private byte gps = 0;

  @FeatureAnnotation(id = ALARM_ID)
  private byte alarm = 0;

  @FeatureAnnotation(id = RECORD_ID)
  private byte record = 0;

  public byte getVoice() { return voice; }

  public void setVoice(byte value) { voice = value; }

  public byte getVideo() { return video; }

  public void setVideo(byte value) { video = value; }

  public byte getGps() { return gps; }

  public void setGps(byte value) { gps = value; }

  public void setAlarm(byte value) { alarm = value; }

  public byte getAlarm() { return alarm; }

  public void setRecord(byte value) { record = value; }

  public byte getRecord() { return record; }

  public static boolean isOn(byte value) {
    return value != DISABLED;
  }

  // Looks up the field annotated with the given feature id and reports whether it is set.
  public boolean isFeatureEnabled(int id) {
    Field fields[] = FieldUtil.getSortedFields(FeatureSet.class);

    for (Field field : fields) {
      FeatureAnnotation anno = field.getAnnotation(FeatureAnnotation.class);
      if (anno != null && anno.id() == id) {
        field.setAccessible(true);
        try {
          return isOn(field.getByte(FeatureSet.this));
        } catch (Exception e) {
          e.printStackTrace();
        }
        // A read failure prints its trace and ends the search, giving false just like an unknown
        // id.
        break;
      }
    }

    return false;
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    // Each annotated field adds name:value and a comma, so voice at 1 gives "voice:1," and the
    // text keeps a trailing comma.
    Field fields[] = FieldUtil.getSortedFields(getClass());

    for (Field field : fields) {
      field.setAccessible(true);
      try {
        FeatureAnnotation anno = field.getAnnotation(FeatureAnnotation.class);
        if (anno != null) {
          buf.append(field.getName() + ":" + field.get(this) + ",");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return buf.toString();
  }
}
