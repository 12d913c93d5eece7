/*
 * Known fault kinds, each tied to the byte code that FaultRegistry uses as its key.
 */
package com.rendalin.lingtong.service;

public enum  FaultType {
    TF_CARD((byte)0x01)
    ;

    private byte code;

    FaultType(byte code) {
        setCode(code);
    }

    public void setCode(byte code) {
        this.code = code;

    }

    public byte getCode() {
        return code;
    }

    /**
     * Scans the constants in a line; a code that matches none, such as 0x02, gives null.
     */
    public static FaultType fromCode(byte code) {
        FaultType[] values = FaultType.class.getEnumConstants();
        for (FaultType type : values) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }
}
