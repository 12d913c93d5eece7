package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;

/**
 * The cast in handle relies on only ConnectionFlagsEvent messages being delivered, as
 * getEventClass declares.
 */
class TermUploadStateListener implements EventProcessor {
    final TermUploadActivity activity;

    TermUploadStateListener(TermUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(com.rendalin.lingtong.service.Message2 msg) {
        ConnectionFlagsEvent evt = (ConnectionFlagsEvent) msg;
        // A failed package upload posts MSG_UPLOAD_FAILED, which toasts the upload failure and
        // closes the screen.
        if (!evt.isPackageUploaded()) {
            Message m = activity.handler.obtainMessage();
            m.what = TermUploadActivity.MSG_UPLOAD_FAILED;
            m.sendToTarget();
        }
    }

    @Override
    public Class<? extends com.rendalin.lingtong.service.Message2> getEventClass() {
        return ConnectionFlagsEvent.class;
    }
}
