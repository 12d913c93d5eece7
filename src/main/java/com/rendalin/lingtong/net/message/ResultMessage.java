package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * The terminal's generic reply (0x80001000) to requests that have no reply of their own. Codes 0
 * to 7 are listed in service/DeviceResponse.
 */
public class ResultMessage extends LongValueMessage {
    @DefinitionOrder(order = 1)
    private byte resultCode;

    public byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(byte resultCode) {
        this.resultCode = resultCode;
    }
}
