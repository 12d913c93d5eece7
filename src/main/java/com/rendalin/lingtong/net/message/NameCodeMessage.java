/*
 * Pairs a kind byte with a label string, with kind at order 1 and label at order 2; it can be
 * built empty and filled through setters, or filled by one constructor call.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class NameCodeMessage extends Message2 {

    public static final byte TYPE_A = 0;
    public static final byte TYPE_B = 1;

    @DefinitionOrder(order = 1)
    private byte kind;
    /**
     * The label is declared with a VarStringAnnotation length of 100; the constructor and setLabel
     * store it without checking that length.
     */
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 100)
    private String label;

    public NameCodeMessage() {}

    public NameCodeMessage(byte kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
