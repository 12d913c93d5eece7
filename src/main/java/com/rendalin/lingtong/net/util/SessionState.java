/*
 * Mutable holder of an enabled flag and a timeout value.
 */
package com.rendalin.lingtong.net.util;

public class SessionState {

    /**
     * Static and non-final, so any change made through the class is seen by all code.
     */
    public static int defaultLevel = 5;

    private boolean enabled;
    /**
     * 超时时间
     */
    private long timeout;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
