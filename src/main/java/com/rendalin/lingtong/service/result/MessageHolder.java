/*
 * Adds a free-form message string to StatusResult and keeps its CallStatus-based code description
 * unchanged.
 */
package com.rendalin.lingtong.service.result;

public class MessageHolder extends StatusResult {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
