/*
 * Chooses the screen that follows the welcome activity from the reported user state. UNKNOWN opens
 * LoginActivity, OFFLINE opens MainActivity, and any other state opens nothing. finish() runs in
 * every case, so the welcome screen closes after a single event, whatever the state.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Registered only for UserStatusEvent through getEventClass, which the cast in handle relies
 * on.
 */
class WelcomeLoginStatusListener implements EventProcessor {

    final WelcomeActivity activity;

    WelcomeLoginStatusListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Message2 msg) {
        UserStatusEvent event = (UserStatusEvent) msg;
        UserState userState = event.getStatus();
        if (userState == UserState.UNKNOWN) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (userState == UserState.OFFLINE) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        // finish() comes after startActivity, so the next screen is already requested when the
        // welcome screen closes.
        activity.finish();
    }

    @Override
    public Class<? extends Message2> getEventClass() {
        return UserStatusEvent.class;
    }
}
