package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.user.UserInfo;

/**
 * Event carrying a display mode and the user info it applies to.
 */
public class DisplayModeEvent extends Message2 {
    /**
     * Display modes.
     */
    public enum DisplayMode {
        TEXT,
        HEAD,
        BOTH,
    }

    /**
     * Both fields are null until set, because no constructor takes them.
     */
    private DisplayMode mode;
    private UserInfo target;

    public void setMode(DisplayMode mode) {
        this.mode = mode;
    }

    public DisplayMode getMode() {
        return mode;
    }

    public void setTarget(UserInfo target) { this.target = target; }

    public UserInfo getTarget() { return target; }
}
