/*
 * Holds the fields of an add-user command in one NamedMessage, so the command can send that
 * message as is. Each setter writes into that message: the name goes to its name field, the
 * password to its content field and the level to its mode byte, and each getter reads the same
 * field back.
 */
package com.rendalin.lingtong.service.config;

import com.rendalin.lingtong.net.packet2.NamedMessage;
import com.rendalin.lingtong.service.CommandConfig;

/**
 * <p>
 * 添加用户命令的配置对象。
 * </p>
 */
public class AccountConfig extends CommandConfig {
    /**
     * Created with the config and never replaced, so getAccount always returns the same object the
     * setters fill.
     */
    private NamedMessage account = new NamedMessage();

    /**
     * 设置用户名。
     * @param name 用户名。
     */
    public void setName(String name) {
        account.setName(name);
    }

    public String getName() {
        return account.getName();
    }

    /**
     * 设置用户密码。
     * @param password 用户密码。
     */
    public void setPassword(String password) {
        account.setContent(password);
    }

    public String getPassword() {
        return account.getContent();
    }

    /**
     * 设置用户类型。
     * @param level 用户类型。
     */
    public void setLevel(byte level) {
        account.setMode(level);
    }

    public byte getLevel() {
        return account.getMode();
    }

    public NamedMessage getAccount() {
        return account;
    }
}
