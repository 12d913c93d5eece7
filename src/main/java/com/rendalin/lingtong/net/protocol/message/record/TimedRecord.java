/*
 * A Packet subclass holding start, end and update times; the end time doubles as the packet
 * sequence through the overridden getSequence and setSequence.
 */
package com.rendalin.lingtong.net.protocol.message.record;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.util.DefinitionOrder;

public class TimedRecord extends Packet {

    @DefinitionOrder(order = 1)
    private long startTime;

    @DefinitionOrder(order = 2)
    private long endTime;

    @DefinitionOrder(order = 3)
    private long updateTime;

    /**
     * The constructor seeds startTime from getOffset, which subclasses may override; FixedIdRecord
     * returns 1, so its instances start with startTime 1.
     */
    public TimedRecord() {
        setStartTime(getOffset());
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override public long getSequence() {
        return endTime;
    }

    @Override public void setSequence(long sequence) {
        this.endTime = sequence;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long stamp) {
        this.updateTime = stamp;
    }
}
