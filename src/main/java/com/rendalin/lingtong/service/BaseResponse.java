/*
 * Base result type that keeps a byte code and turns it into text for toString. Subclasses can
 * override getCode and getDescription to read the code from a received message instead of the
 * stored field.
 */
package com.rendalin.lingtong.service;

public abstract class BaseResponse {

    public static final byte CODE_RESERVED = 20;
    public static final byte CODE_NO_RESPONSE = -1;
    public static final byte CODE_SYSTEM_ERROR = -2;

    private byte code = 0;

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public String getDescription() {
        // Only -1 and -2 have text here, so the default code 0 and every other value print as
        // "undefine".
        String description = "undefine";
        switch (getCode()) {
            case CODE_NO_RESPONSE:
                description = "no response";
                break;
            case CODE_SYSTEM_ERROR:
                description = "system error";
                break;
        }
        return description;
    }

    @Override
    public String toString() {
        return String.format("%s:%s", getClass().toString(), getDescription());
    }
}
