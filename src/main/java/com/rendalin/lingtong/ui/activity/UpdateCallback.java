package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;

/**
 * Turns connection flag events into 12 while the app package downloads (appDownloading), 13
 * while the terminal package downloads (termPackageDownloading), and 14 when neither flag is
 * set. appDownloading is checked first.
 */
class UpdateCallback implements EventProcessor {
    final SettingByUpdateActivity activity;

    UpdateCallback(SettingByUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Message2 message) {
        ConnectionFlagsEvent connectionFlags = (ConnectionFlagsEvent) message;
        if (connectionFlags.isAppDownloading()) {
            activity.postStringMessage(12, null);
        } else if (connectionFlags.isTermPackageDownloading()) {
            activity.postStringMessage(13, null);
        } else {
            activity.postStringMessage(14, null);
        }
    }

    /**
     * The returned class is what handle casts to, so the two must stay in agreement.
     */
    @Override
    public Class<? extends Message2> getEventClass() {
        return ConnectionFlagsEvent.class;
    }
}
