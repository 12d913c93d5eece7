/*
 * Adds a single long timestamp without a DefinitionOrder annotation; it is accessed through
 * setTimestamp3 and getTimestamp3.
 */
package com.rendalin.lingtong.net.message;

public class LongValueMessage2 extends Message2 {

    private long timestamp;

    public void setTimestamp3(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp3() {
        return timestamp;
    }
}
