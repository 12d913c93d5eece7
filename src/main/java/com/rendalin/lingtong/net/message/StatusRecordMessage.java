/*
 * Extends LongValueMessage with twelve fields, bytes and longs mixed, numbered 1 to 12 by
 * DefinitionOrder in declaration order; the accessors are plain reads and writes, and nothing
 * checks the values against the named constants.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class StatusRecordMessage extends LongValueMessage {
    /**
     * STATE_A and STATE_B are the defined values for status, and MODE_A to MODE_C, numbered 0 to
     * 2, are those for mode; both sets start at 0, so a newly built instance reads as STATE_A and
     * MODE_A.
     */
    public static final byte STATE_A = 0;
    public static final byte STATE_B = 1;

    public static final byte MODE_A = 0;
    public static final byte MODE_B = 1;
    public static final byte MODE_C = 2;

    @DefinitionOrder(order = 1)
    private byte status;

    @DefinitionOrder(order = 2)
    private long timestamp2;

    @DefinitionOrder(order = 3)
    private byte mode;

    @DefinitionOrder(order = 4)
    private byte level;

    @DefinitionOrder(order = 5)
    private long offset;

    @DefinitionOrder(order = 6)
    private long size;

    @DefinitionOrder(order = 7)
    private byte code;

    @DefinitionOrder(order = 8)
    private byte flags;

    @DefinitionOrder(order = 9)
    private byte priority;

    /**
     * count is one of three longs, with offset and size; none of them is checked for sign, so
     * negative values are stored as given.
     */
    @DefinitionOrder(order = 10)
    private long count;

    @DefinitionOrder(order = 11)
    private byte kind;

    @DefinitionOrder(order = 12)
    private byte reserved;

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    /**
     * The getter for offset is named getOffset2, while its setter is setOffset.
     */
    public long getOffset2() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public byte getReserved() {
        return reserved;
    }

    public void setReserved(byte reserved) {
        this.reserved = reserved;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getTimestamp2() {
        return timestamp2;
    }

    public void setTimestamp2(long timestamp2) {
        this.timestamp2 = timestamp2;
    }
}
