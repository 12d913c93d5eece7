/*
 * Adds a type byte and two strings, title and subtitle, on top of the id and times inherited from
 * IdentifiedRecord and TimedRecord.
 */
package com.rendalin.lingtong.net.protocol.message.record;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class EntryRecord extends IdentifiedRecord {

    public EntryRecord() {
    }

    @DefinitionOrder(order = 1)
    private byte type;

    /**
     * Title and subtitle both carry a VarStringAnnotation length of 21, and their setters store
     * strings without checking it.
     */
    @DefinitionOrder(order = 2)
    @VarStringAnnotation(length = 21)
    private String title;

    @DefinitionOrder(order = 3)
    @VarStringAnnotation(length = 21)
    private String subtitle;

    /**
     * The type byte is read back through getEntries and written through setType.
     */
    public byte getEntries() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
