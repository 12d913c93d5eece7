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
        // MSG_TERM_LOGIN_FAILED path, and any other event is ignored.
        if (event == StateEvent.LOGIN_SUCCEED) {
            activity.sendMessage(MainActivity.MSG_TERM_LOGIN_SUCCEED, null);
        } else if (event == StateEvent.GO_OFFLINE) {
            activity.sendMessage(MainActivity.MSG_TERM_OFFLINE, null);
        } else if (event == StateEvent.LOGIN_REJECT || event == StateEvent.LOGIN_NO_RSP) {
            activity.sendMessage(MainActivity.MSG_TERM_LOGIN_FAILED, null);
        }
    }
}
