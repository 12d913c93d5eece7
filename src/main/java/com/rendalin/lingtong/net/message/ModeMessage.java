/*
 * Adds a single flag byte at DefinitionOrder 1 to LongValueMessage; its defined values are OFF (0)
 * and ON (1), and other bytes pass unchecked.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ModeMessage extends LongValueMessage {
    public static final byte OFF = 0;
    public static final byte ON = 1;

    @DefinitionOrder(order = 1)
    private byte flag;

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getFlag() {
        return flag;
    }
}
