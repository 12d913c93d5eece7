/*
 * Message2 carrying a single kind byte at DefinitionOrder 1, with no named constants for its
 * values.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class SingleKindMessage extends Message2 {

    @DefinitionOrder(order = 1)
    private byte kind;

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public byte getKind() {
        return kind;
    }
}
