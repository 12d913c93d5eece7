/*
 * Adds a text string to StatusResult and keeps its CallStatus-based description.
 */
package com.rendalin.lingtong.service.result;

public class TextResult extends StatusResult {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
