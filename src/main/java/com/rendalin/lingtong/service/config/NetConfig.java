/*
 * Carries the interface-config command as a TextMessage33 whose text is the server string given to
 * setServer; getConfig hands out that same message.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.TextMessage33;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * <p>
 * 接口配置命令使用的配置对象。
 * </p>
 */
public class NetConfig extends CommandConfig {
    private TextMessage33 config = new TextMessage33();

    public TextMessage33 getConfig() {
        return config;
    }

    public void setServer(String server) {
        config.setText(server);
    }
}
