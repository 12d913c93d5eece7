/*
 * Holds one level byte on Message2, with no DefinitionOrder annotation on the field.
 */
package com.rendalin.lingtong.net.message;

public class SingleByteMessage2 extends Message2 {
    private byte level;

    public void setLevel(byte level) {
        this.level = level;
    }

    public byte getLevel() {
        return level;
    }
}
