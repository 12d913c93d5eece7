/*
 * Event holding one user state, set by the constructor and replaceable through setStatus.
 * Subclasses read it through getStatus because the field is private.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Event carrying a user state.
 */
public class UserStatusEvent extends Message2 {
    private UserState status;

    public UserStatusEvent(UserState status) {
        this.setStatus(status);
    }

    public void setStatus(UserState status) {
        this.status = status;
    }

    public UserState getStatus() {
        return status;
    }
}
