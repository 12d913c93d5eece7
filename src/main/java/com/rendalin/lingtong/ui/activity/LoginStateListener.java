package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.net.util.StateListener;

class LoginStateListener implements StateListener {

    final MainActivity activity;

    LoginStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(StateEvent event) {
        // Maps login state events to handler messages. LOGIN_REJECT and LOGIN_NO_RSP share the
        // 2034 path, and any other event is ignored.
        if (event == StateEvent.LOGIN_SUCCEED) {
            activity.sendMessage(1, null);
        } else if (event == StateEvent.GO_OFFLINE) {
            activity.sendMessage(19, null);
        } else if (event == StateEvent.LOGIN_REJECT || event == StateEvent.LOGIN_NO_RSP) {
            activity.sendMessage(2034, null);
        }
    }
}
