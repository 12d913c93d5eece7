/*
 * User status event that also keeps a StateEvent detail. The status goes to the base class and the
 * detail is stored here, and each can be replaced later through its setter.
 */
package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.net.util.StateListener.StateEvent;
import com.rendalin.lingtong.service.user.UserState;

/**
 * User state event with an additional state detail.
 */
public class UserStatusDetailEvent extends UserStatusEvent {
    private StateEvent detail;

    public UserStatusDetailEvent(UserState status, StateEvent detail) {
        super(status);
        this.setDetail(detail);
    }

    public void setDetail(StateEvent detail) {
        this.detail = detail;
    }

    public StateEvent getDetail() {
        return detail;
    }
}
