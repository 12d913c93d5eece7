/*
 * Exchanges feature support with the peer: the local FeatureSet is turned into id and value
 * entries, sent through ServiceHub, and the reply entries become the remote FeatureSet. toEntries
 * and fromEntries are the two directions of that mapping, both keyed by the FeatureAnnotation ids.
 */
package com.rendalin.lingtong.service.compatibility;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.EntryListMessage;
import com.rendalin.lingtong.net.message.ListMessage;
import com.rendalin.lingtong.net.util.FieldUtil;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeatureSync {
  private FeatureSet localFeatures = new FeatureSet();
  private FeatureSet remoteFeatures = new FeatureSet();

  public FeatureSync() {
    initDefaults();
  }

  /**
   * Record stays 0, so the local side advertises it as disabled.
   */
  private void initDefaults() {
    localFeatures = new FeatureSet();
    localFeatures.setVoice((byte) 1);
    localFeatures.setVideo((byte) 1);
    localFeatures.setGps((byte) 1);
    localFeatures.setAlarm((byte) 1);
  }

  public FeatureSet getLocalFeatures() { return localFeatures; }

  public FeatureSet getRemoteFeatures() { return remoteFeatures; }

  public void setRemoteFeatures(FeatureSet value) { remoteFeatures = value; }

  public void resetRemoteFeatures() {
    remoteFeatures = new FeatureSet();
  }

  // Sends the local feature set and stores what the peer answers; any other reply clears it.
  public void requestFeatureSync() {
    ServiceHub hub = ServiceHub.getInstance();

    final ListMessage req = new ListMessage();
    req.setItems(FeatureSync.toEntries(getLocalFeatures()));

    Packet rsp = hub.queryMessage(req);
    // A null reply also fails instanceof, leaving the remote set all disabled.
    if (!(rsp instanceof EntryListMessage)) {
      Logger.errorFormat("reqeust FeatureSyncRsp, receive:%s", rsp);
      setRemoteFeatures(new FeatureSet());
      return;
    }

    setRemoteFeatures(FeatureSync.fromEntries(((EntryListMessage) rsp).getEntries()));
  }

  /**
   * With the local defaults, the voice field yields an entry with id 1 and version 1, and record
   * one with id 5 and version 0.
   */
  public static List<FeatureEntry> toEntries(FeatureSet features) {
    final List<FeatureEntry> outerList = new ArrayList<FeatureEntry>();
    Field fields[] = FieldUtil.getSortedFields(FeatureSet.class);

    for (Field f : fields) {
      try {
        FeatureAnnotation anno = f.getAnnotation(FeatureAnnotation.class);
        f.setAccessible(true);
        if (anno == null) {
          // Throwing inside the try only prints the trace, so an unannotated field is skipped
          // rather than ending the conversion.
          throw new Exception(
              String.format(Locale.getDefault(), "feature(%s) hasn't FeatureAnnotation",
                  f.getName()));
        }

        FeatureEntry item = new FeatureEntry();
        item.setId(anno.id());
        // A null features argument makes getByte throw for each field, so the list comes back
        // empty.
        item.setVersion(f.getByte(features));

        outerList.add(item);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return outerList;
  }

  /**
   * Fields with no matching entry stay 0 and unknown ids are ignored, so entries {1,1} and {9,1}
   * give voice 1 and all else 0.
   */
  public static FeatureSet fromEntries(final List<FeatureEntry> innerList) {
    FeatureSet result = new FeatureSet();

    outter:
    for (Field f : FieldUtil.getSortedFields(FeatureSet.class)) {
      try {
        FeatureAnnotation anno = f.getAnnotation(FeatureAnnotation.class);
        f.setAccessible(true);
        if (anno == null) {
          throw new Exception(
              String.format(Locale.getDefault(), "feature(%s) hasn't FeatureAnnotation",
                  f.getName()));
        }

        byte id = anno.id();
        for (FeatureEntry item : innerList) {
          if (id == item.getId()) {
            f.setByte(result, item.getVersion());
            // The first matching entry wins; continue outter skips the rest, so a later duplicate
            // id has no effect.
            continue outter;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }
}
