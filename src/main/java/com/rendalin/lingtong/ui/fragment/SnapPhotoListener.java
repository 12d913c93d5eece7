package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.service.Message;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.TermStatusListEvent;

/**
 * Listens for TermStatusListEvent; every such event switches to SNAP_PHOTO mode, whatever the
 * message holds.
 */
class SnapPhotoListener implements MessageHandler {

    final CaptureByPhotoFragment fragment;

    SnapPhotoListener(CaptureByPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Message message) {
        fragment.switchMode(CaptureByPhotoFragment.PhotoSnapMode.SNAP_PHOTO);

    }

    @Override
    public Class<? extends Message> getMessageClass() {
        return TermStatusListEvent.class;
    }

}
