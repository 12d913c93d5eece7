package com.rendalin.lingtong.service.condition;

/**
 * Simple holder for cheap boolean condition results.
 */
public class ConditionFlag {
    /**
     * False until setPassed is called; carries no reason text.
     */
    private boolean passed;

    public ConditionFlag() {}

    public void setPassed(boolean result) {
        passed = result;
    }

    public boolean isPassed() {
        return passed;
    }
}
