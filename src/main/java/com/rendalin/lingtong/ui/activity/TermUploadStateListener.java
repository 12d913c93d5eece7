package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;

/**
 * The cast in onMessage relies on only ConnectionFlagsEvent messages being delivered, as
 * getMessageType declares.
 */
class TermUploadStateListener implements MessageHandler {
    final TermUploadActivity activity;

    TermUploadStateListener(TermUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(com.rendalin.lingtong.service.Message msg) {
        ConnectionFlagsEvent evt = (ConnectionFlagsEvent) msg;
        // A disabled connection posts 1004, which toasts the upload failure and closes the screen.
        if (!evt.isEnabled()) {
            Message m = activity.uploadHandler.obtainMessage();
            m.what = 1004;
            m.sendToTarget();
        }
    }

    @Override
    public Class<? extends com.rendalin.lingtong.service.Message> getMessageType() {
        return ConnectionFlagsEvent.class;
    }
}
