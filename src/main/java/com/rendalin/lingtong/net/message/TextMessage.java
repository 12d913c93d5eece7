/*
 * Message2 holding one text string with a VarStringAnnotation length of 100 and no
 * DefinitionOrder.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class TextMessage extends Message2 {

    @VarStringAnnotation(length = 100)
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
