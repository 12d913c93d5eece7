package com.rendalin.lingtong.ui.activity;

import android.content.Intent;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.MessageHandler;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Registered only for UserStatusEvent through getResponseType, which the cast in onResponse relies
 * on.
 */
class WelcomeLoginStatusListener implements MessageHandler {

    final WelcomeActivity activity;

    WelcomeLoginStatusListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Message2 msg) {
        UserStatusEvent event = (UserStatusEvent) msg;
        UserState userState = event.getStatus();
        // UNKNOWN opens login and OFFLINE opens main; other states start nothing. The welcome
        // screen finishes in every case.
        if (userState == UserState.UNKNOWN) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (userState == UserState.OFFLINE) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }
        activity.finish();
    }

    @Override
    public Class<? extends Message2> getResponseType() {
        return UserStatusEvent.class;
    }
}
