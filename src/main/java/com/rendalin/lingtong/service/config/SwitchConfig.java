/*
 * Stores an on/off choice as flag 1 or 0 in a ByteFlagMessage, which getSwitchCodec hands to the
 * switch-style commands.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.message.ByteFlagMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * <p>
 * 开关类命令的配置对象。
 * </p>
 */
public class SwitchConfig extends CommandConfig {
    private ByteFlagMessage switchCodec = new ByteFlagMessage();

    public void setEnabled(boolean enabled) {
        // true becomes 1 and false becomes 0, with no other flag value possible.
        switchCodec.setFlag(enabled ? (byte)1 : (byte)0);
    }

    public ByteFlagMessage getSwitchCodec() {
        return switchCodec;
    }
}
