/*
 * Adds an account and a token to UserState, stored as plain fields with getters and setters and
 * null until set.
 */
package com.rendalin.lingtong.database;

import com.rendalin.lingtong.net.model.UserState;

public class SessionInfo extends UserState {
    private String account;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
