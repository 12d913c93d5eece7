/*
 * Adds one flag byte at DefinitionOrder 1 to LongValueMessage; FLAG_OFF and FLAG_ON name its two
 * defined values, though setFlag accepts any byte.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class FlagMessage extends LongValueMessage {

    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;

    @DefinitionOrder(order = 1)
    private byte flag;

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getFlag() {
        return flag;
    }
}
