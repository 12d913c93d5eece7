/*
 * Message2 holding one state byte at DefinitionOrder 1; STATE_ON is 1 and STATE_OFF is 0, and
 * setState stores any byte unchecked.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class StateMessage extends Message2 {

    public static final byte STATE_ON = 1;
    public static final byte STATE_OFF = 0;

    @DefinitionOrder(order = 1)
    private byte state;

    public void setState(byte state) {
        this.state = state;
    }

    public byte getState() {
        return state;
    }
}
