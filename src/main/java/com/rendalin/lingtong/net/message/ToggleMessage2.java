/*
 * Message2 with one flag byte at DefinitionOrder 1, where OFF is 0 and ON is 1.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ToggleMessage2 extends Message2 {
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
