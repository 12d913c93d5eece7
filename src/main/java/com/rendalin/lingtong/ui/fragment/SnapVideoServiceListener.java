/*
 * Event processor that declares TermStatusListEvent as its event class; each handled message,
 * whatever its content, makes the fragment reload its snap video list.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.TermStatusListEvent;

class SnapVideoServiceListener implements EventProcessor {

  final CaptureByVideoFragment fragment;

  @Override
  public void handle(Message2 msg) {
    fragment.requestLoad(CaptureByVideoFragment.VideoSnapMode.SNAP_VIDEO);
  }

  @Override
  public Class<? extends Message2> getEventClass() {
    return TermStatusListEvent.class;
  }

  SnapVideoServiceListener(final CaptureByVideoFragment fragmentInstance) {
    fragment = fragmentInstance;
  }
}
