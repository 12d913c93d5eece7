/*
 * Condition over the user state alone, ignoring connection and device. Any state other than the
 * two accepted ones fails with the has_no_account message.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that passes when the user state is OFFLINE or ONLINE.
 */
public class HasNoAccountCondition extends Condition {

    public HasNoAccountCondition() {
        super(R.string.has_no_account);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        // Enum identity comparison, so a null state simply fails rather than throwing.
        return userState == UserState.OFFLINE || userState == UserState.ONLINE;
    }
}
