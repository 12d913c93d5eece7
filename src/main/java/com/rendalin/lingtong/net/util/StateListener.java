/*
 * Receives StateEvent values; NetClient calls it directly or through an EmitThread.
 */
package com.rendalin.lingtong.net.util;

public interface StateListener {

    enum StateEvent {
        GO_OFFLINE, LOGIN_REJECT, LOGIN_NO_RSP, LOGIN_SUCCEED, KICKED
    }

    void onEvent(StateEvent event);
}
