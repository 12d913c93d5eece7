/*
 * Event processor that declares TermStatusListEvent as its event class; handling a message reloads
 * the capture fragment's snap photos without reading the message contents.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.TermStatusListEvent;

class SnapPhotoListener implements EventProcessor {

    final CaptureByPhotoFragment fragment;

    SnapPhotoListener(CaptureByPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(Message2 message) {
        fragment.requestLoad(CaptureByPhotoFragment.PhotoSnapMode.SNAP_PHOTO);

    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return TermStatusListEvent.class;
    }

}
