package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Event carrying the user state, the {@link UserInfo} and whether the VIP status changed.
 */
public class UserStateUpdateEvent extends Message2 {
    /**
     * identity holds the UserState and state holds the UserInfo, so getState returns the UserInfo.
     */
    private UserState identity;
    private UserInfo state;
    /**
     * Reported separately from the state and info values; false unless passed as true.
     */
    private boolean vipStatusChanged = false;

    public UserStateUpdateEvent(UserState identity, UserInfo state, boolean vipStatusChanged) {
        this.setIdentity(identity);
        this.setState(state);
        this.setVipStatusChanged(vipStatusChanged);
    }

    public void setIdentity(UserState identity) {
        this.identity = identity;
    }

    public UserState getIdentity() {
        return identity;
    }

    public void setState(UserInfo state) {
        this.state = state;
    }

    public UserInfo getState() {
        return state;
    }

    public void setVipStatusChanged(boolean vipStatusChanged) {
        this.vipStatusChanged = vipStatusChanged;
    }

    public boolean isVipStatusChanged() {
        return this.vipStatusChanged;
    }

    @Override
    public String toString() {
        // Leaves out the UserInfo. Only the identity and the VIP flag are printed, with "null" for
        // an unset identity.
        return String.format("UserStateUpdateEvent, userIdentity:%s, vipStatusChanged:%s", getIdentity(), isVipStatusChanged());
    }
}
