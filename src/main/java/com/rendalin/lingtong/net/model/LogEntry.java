/*
 * Log record holding a creation time, a one-byte type and a description string as DefinitionOrder
 * fields 1 to 3. The static constants are static final, so FieldUtil.getSortedFields leaves them
 * out. desc uses length -1, so it takes its own UTF-8 length plus a terminating zero.
 */
package com.rendalin.lingtong.net.model;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

import java.util.Date;
import java.util.Locale;

/**
 * 日志条目类
 */
public class LogEntry {
    /**
     * Candidate values for type; setType stores any byte without checking it against these.
     */
    public static final byte TYPE_INFO = 1;
    public static final byte TYPE_WARNING = 2;
    public static final byte TYPE_ERROR = 3;
    public static final byte TYPE_SYSTEM = 10;
    public static final byte TYPE_USER = 10;
    public static final byte TYPE_ALARM = 11;
    public static final byte TYPE_NOTICE = 12;
    public static final String LINE_BREAK = "\r";

    /**
     * 该条日志创建时间
     */
    @DefinitionOrder(order = 1)
    private Date time;

    /**
     * 该条日志类型
     */
    @DefinitionOrder(order = 2)
    private byte type;

    /**
     * 该条日志描述信息
     */
    @DefinitionOrder(order = 3)
    @VarStringAnnotation(length = -1)
    private String desc;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Null fields print as "null", time uses Date.toString and type prints as a signed number.
     */
    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "time:%s, type:%d, desc:%s",
                getTime(), getType(), getDesc());
    }
}
