/*
 * Holds one byte value on top of LongValueMessage; it is set through the constructor or setValue
 * and read through getValue2.
 */
package com.rendalin.lingtong.net.message;

public class ByteValueMessage2 extends LongValueMessage {

    private byte value;

    public ByteValueMessage2() {}

    public ByteValueMessage2(byte value) {
        this.value = value;
    }

    public byte getValue2() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
