/*
 * Adds a long id at DefinitionOrder 1 on top of the three times held by TimedRecord.
 */
package com.rendalin.lingtong.net.protocol.message.record;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class IdentifiedRecord extends TimedRecord {

    @DefinitionOrder(order = 1)
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
