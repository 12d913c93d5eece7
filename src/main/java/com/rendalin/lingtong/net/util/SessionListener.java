package com.rendalin.lingtong.net.util;

public interface SessionListener {
    /**
     * Receives the state after it has changed.
     */
    void onSessionChanged(SessionState state);
}
