/*
 * Keeps its own byte code field and overrides getCode and setCode so that both read and write only
 * that field.
 */
package com.rendalin.lingtong.service.result;

import com.rendalin.lingtong.service.DeviceResponse;

public class ByteResult extends DeviceResponse {
    @Override
    public byte getCode() {
        return code;
    }

    @Override
    public void setCode(byte code) {
        this.code = code;
    }

    private byte code;
}
