package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.FaultType;
import com.rendalin.lingtong.service.Message2;

/**
 * Event carrying a fault type and a flag.
 */
public class TermRoleEvent extends Message2 {
    /**
     * Holds a FaultType. The flag paired with it is set only through the constructor or
     * setEnabled.
     */
    private FaultType role;
    private boolean enabled;

    public TermRoleEvent(FaultType role, boolean enabled) {
        this.setRole(role);
        this.setEnabled(enabled);
    }

    public void setRole(FaultType role) {
        this.role = role;
    }

    public FaultType getRole() {
        return role;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
