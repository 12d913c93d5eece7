package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;

/**
 * Turns connection flag events into MSG_APP_PACKAGE_DOWNLOADING while the app package downloads
 * (appDownloading), MSG_TERM_PACKAGE_DOWNLOADING while the terminal package downloads
 * (termPackageDownloading), and MSG_REFRESH_STATE when neither flag is set. appDownloading is
 * checked first.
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
            activity.postStringMessage(SettingByUpdateActivity.MSG_APP_PACKAGE_DOWNLOADING, null);
        } else if (connectionFlags.isTermPackageDownloading()) {
            activity.postStringMessage(SettingByUpdateActivity.MSG_TERM_PACKAGE_DOWNLOADING, null);
        } else {
            activity.postStringMessage(SettingByUpdateActivity.MSG_REFRESH_STATE, null);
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
