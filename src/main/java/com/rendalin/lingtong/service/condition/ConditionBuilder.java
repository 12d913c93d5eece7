/*
 * Folds a chain of conditions into one pass or fail outcome. Each applyCondition call runs one
 * check while the builder is still enabled, and the first failure disables it and stores that
 * condition's reason. toFlag keeps only the outcome, while toResult also keeps the reason.
 */
package com.rendalin.lingtong.service.condition;

/**
 * Builder that aggregates multiple conditions and exposes either cheap boolean results or
 * verbose results with a reason message.
 */
public class ConditionBuilder {
    private boolean enabled = true;
    /**
     * Stays null while every applied condition passes.
     */
    private String message = null;

    public ConditionBuilder() {}

    public static ConditionBuilder create() {
        return new ConditionBuilder();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public ConditionBuilder applyCondition(Condition condition) {
        StringBuffer fail = new StringBuffer();

        // isEnabled is tested first, so after a failure later conditions are not checked at all.
        // For connectAnyTerm failing and then sdUnavailable, only the first message is kept and
        // the device is never inspected.
        if (isEnabled() && !condition.check(fail)) {
            setEnabled(false);
            setMessage(fail.toString());
        }
        return this;
    }

    public ConditionFlag toFlag() {
        ConditionFlag flag = new ConditionFlag();
        flag.setPassed( isEnabled() );
        return flag;
    }

    public ConditionResult toResult() {
        return new ConditionResult(isEnabled(), getMessage());
    }
}
