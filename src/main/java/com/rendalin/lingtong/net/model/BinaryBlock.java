/*
 * Plain holder of a long length and a byte-array payload for order-driven reflection over its
 * fields. The constructors and setters store each value as given, and nothing compares length with
 * payload.length, so callers keep the two in step.
 */
package com.rendalin.lingtong.net.model;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * length comes before payload in DefinitionOrder.
 */
public class BinaryBlock {

    @DefinitionOrder(order = 1)
    private long length;

    @DefinitionOrder(order = 2)
    private byte[] payload;

    public BinaryBlock() {

    }

    public BinaryBlock(long length, byte[] payload) {
        this.length = length;
        this.payload = payload;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
