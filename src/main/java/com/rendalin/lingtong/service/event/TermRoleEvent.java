package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.FaultType;
import com.rendalin.lingtong.service.Message2;

/**
 * Event carrying a fault type and a flag.
 */
public class TermRoleEvent extends Message2 {
    /**
     * Holds a FaultType. The flag paired with it, whether the fault happened, is set only through
     * the constructor or setHappened.
     */
    private FaultType faultType;
    private boolean happened;

    public TermRoleEvent(FaultType faultType, boolean happened) {
        this.setFaultType(faultType);
        this.setHappened(happened);
    }

    public void setFaultType(FaultType faultType) {
        this.faultType = faultType;
    }

    public FaultType getFaultType() {
        return faultType;
    }

    public void setHappened(boolean happened) {
        this.happened = happened;
    }

    public boolean isHappened() {
        return happened;
    }
}
