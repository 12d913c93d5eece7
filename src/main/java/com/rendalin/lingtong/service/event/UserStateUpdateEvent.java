package com.rendalin.lingtong.service.event;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Event carrying the user state, the {@link UserInfo} and whether the VIP status changed.
 */
public class UserStateUpdateEvent extends Message2 {
    /**
     * userState holds the UserState and userInfo holds the UserInfo.
     */
    private UserState userState;
    private UserInfo userInfo;
    /**
     * Reported separately from the state and info values; false unless passed as true.
     */
    private boolean vipStatusChanged = false;

    public UserStateUpdateEvent(UserState userState, UserInfo userInfo, boolean vipStatusChanged) {
        this.setUserState(userState);
        this.setUserInfo(userInfo);
        this.setVipStatusChanged(vipStatusChanged);
    }

    public void setUserState(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setVipStatusChanged(boolean vipStatusChanged) {
        this.vipStatusChanged = vipStatusChanged;
    }

    public boolean isVipStatusChanged() {
        return this.vipStatusChanged;
    }

    @Override
    public String toString() {
        // Leaves out the UserInfo. Only the user state and the VIP flag are printed, with "null" for
        // an unset user state.
        return String.format("UserStateUpdateEvent, userIdentity:%s, vipStatusChanged:%s", getUserState(), isVipStatusChanged());
    }
}
