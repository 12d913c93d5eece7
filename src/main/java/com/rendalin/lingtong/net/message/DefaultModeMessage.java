/*
 * Adds a single mode byte at DefinitionOrder 1 to LongValueMessage; it stays zero until setMode is
 * called.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class DefaultModeMessage extends LongValueMessage {

    @DefinitionOrder(order = 1)
    private byte mode = 0;

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }
}
