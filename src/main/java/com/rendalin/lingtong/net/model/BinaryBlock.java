package com.rendalin.lingtong.net.model;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * sequence comes before payload in DefinitionOrder.
 */
public class BinaryBlock {

    @DefinitionOrder(order = 1)
    private long sequence;

    @DefinitionOrder(order = 2)
    private byte[] payload;

    public BinaryBlock() {

    }

    /**
     * The payload array is kept by reference, so later changes by the caller show through.
     */
    public BinaryBlock(long sequence, byte[] payload) {
        this.sequence = sequence;
        this.payload = payload;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
