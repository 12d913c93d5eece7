/*
 * Wraps a DualByteTextMessage for the terminal-init command; the constructor fixes its kind at 2
 * and its option at 0, and setName fills only its label.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.DualByteTextMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * <p>
 * 终端初始化命令配置对象。
 * </p>
 */
public class InitConfig extends CommandConfig {
    private DualByteTextMessage settings = new DualByteTextMessage();

    public InitConfig() {
        settings.setKind((byte)2);
        settings.setOption((byte)0);
    }

    public DualByteTextMessage getSettings() {
        return settings;
    }

    public void setName(String name) {
        settings.setLabel(name);
    }
}
