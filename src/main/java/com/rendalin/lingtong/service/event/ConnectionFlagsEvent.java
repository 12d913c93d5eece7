package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;

/**
 * Event carrying a set of boolean flags.
 */
public class ConnectionFlagsEvent extends Message2 {
    /**
     * All flags start false except enabled, which starts true.
     */
    private boolean connected = false;
    private boolean pending = false;
    private boolean dirty = false;
    private boolean hidden = false;
    private boolean enabled = true;

    public ConnectionFlagsEvent() {

    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * True when either flag is set. Pending alone counts, so true here does not mean an
     * established connection.
     */
    public boolean isConnectedOrPending() {
        return connected || pending;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
