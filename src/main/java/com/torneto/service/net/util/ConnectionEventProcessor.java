/*
 * Callback contract that receives connection events: login outcomes, going offline, or being
 * kicked.
 */
package com.torneto.service.net.util;

public interface ConnectionEventProcessor {
    public static enum ConnectionEvent {
        GO_OFFLINE,     LOGIN_REJECT,
        LOGIN_NO_RSP,   LOGIN_SUCCEED,
        KICKED
    }
    
    public void processs(ConnectionEvent event);
}
