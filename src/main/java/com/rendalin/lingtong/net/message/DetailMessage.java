/*
 * Extends LongValueMessage with a kind byte, two int dimensions, three long times and a title,
 * each field tagged with a DefinitionOrder number from 1 to 7; the accessors only read and write
 * the fields.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class DetailMessage extends LongValueMessage {

    /**
     * KIND_A and KIND_B are the two values defined for kind; setKind accepts any byte and does not
     * check it against them.
     */
    public static final byte KIND_A = 0;
    public static final byte KIND_B = 1;

    @DefinitionOrder(order = 1)
    private byte kind;

    @DefinitionOrder(order = 2)
    private int width;

    @DefinitionOrder(order = 3)
    private int height;

    /**
     * start, end and created are plain longs, and no relation between them is checked, so end may
     * be set below start.
     */
    @DefinitionOrder(order = 4)
    private long start;

    @DefinitionOrder(order = 5)
    private long end;

    @DefinitionOrder(order = 6)
    private long created;

    /**
     * The title carries a VarStringAnnotation length of 20; setTitle stores the string as given
     * and checks no length of its own.
     */
    @DefinitionOrder(order = 7)
    @VarStringAnnotation(length = 20)
    private String title;

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
