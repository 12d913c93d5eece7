/*
 * Maps a three-level Priority to a byte code and stores that code as the kind of a ByteKindMessage
 * for prompt-style commands.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.ByteKindMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * <p>
 * 友情提示等命令使用的配置对象。
 * </p>
 *
 */
public class PriorityConfig extends CommandConfig {
    public enum Priority {LOW, MEDIUM, HIGH}

    private ByteKindMessage codec = new ByteKindMessage();

    /**
     * Any code other than 1 or 2 maps to LOW, so 0, negative or unknown codes all read as LOW.
     */
    public static Priority fromCode(byte code) {
        switch (code) {
        case 1: return Priority.MEDIUM;
        case 2: return Priority.HIGH;
        default: return Priority.LOW;
        }
    }

    /**
     * Inverse of fromCode: LOW gives 0, MEDIUM 1 and HIGH 2, so toCode(fromCode(c)) equals c only
     * for 0, 1 and 2. A null priority throws NullPointerException at the switch.
     */
    public static byte toCode(Priority priority) {
        switch (priority) {
        case MEDIUM: return 1;
        case HIGH: return 2;
        default: return 0;
        }
    }

    public ByteKindMessage getCodec() {
        return codec;
    }

    public void setPriority(Priority priority) {
        codec.setKind(toCode(priority));
    }
}
