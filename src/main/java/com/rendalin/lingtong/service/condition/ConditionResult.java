/*
 * Plain holder pairing whether an action is allowed with the reason text. When built by
 * ConditionBuilder, the reason is null if allowed and is otherwise the first failing condition's
 * message.
 */
package com.rendalin.lingtong.service.condition;

/**
 * Value object returned by {@link ConditionBuilder#toResult()}.
 */
public class ConditionResult {
    private boolean allowed;
    private String reason;

    public ConditionResult(boolean allowed, String reason) {
        setAllowed(allowed);
        setReason(reason);
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
