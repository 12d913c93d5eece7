/*
 * Holds a command whose body is one text; setText stores that text in the name field of a
 * NameMessage, which getText returns.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.NameMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * <p>
 * 指令中只有文本体的配置对象。
 * </p>
 */
public class TextConfig extends CommandConfig {
    private NameMessage text = new NameMessage();

    public void setText(String text) {
        this.text.setName(text);
    }

    public NameMessage getText() {
        return text;
    }
}
