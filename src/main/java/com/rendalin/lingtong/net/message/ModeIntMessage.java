/*
 * Message2 with one kind byte at DefinitionOrder 1.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ModeIntMessage extends Message2 {

    /**
     * MODE_A and MODE_B are int constants while kind is a byte, so passing them to setKind needs a
     * cast to byte.
     */
    public static final int MODE_A = 0;
    public static final int MODE_B = 1;

    @DefinitionOrder(order = 1)
    private byte kind;

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public byte getKind() {
        return kind;
    }

}
