/*
 * Event wrapping an account pair message. getDisplayName returns its account and getDescription
 * its secret, so setAccount must be called first or both getters throw on the null field.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.net.packet2.AccountPairMessage;
import com.rendalin.lingtong.service.Message2;

/**
 * Event carrying an account message.
 */
public class TermAccountEvent extends Message2 {

    private AccountPairMessage account;

    public TermAccountEvent() {

    }

    public void setAccount(AccountPairMessage account) {
        this.account = account;
    }

    public AccountPairMessage getAccount() {
        return account;
    }

    public String getDisplayName() {
        return account.getAccount();
    }

    public String getDescription() {
        return account.getSecret();
    }
}
