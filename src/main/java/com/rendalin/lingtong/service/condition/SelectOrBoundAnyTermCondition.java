/*
 * Condition that delegates entirely to the login session's hasBindings, ignoring the user state,
 * connection and selected device.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that passes when the user info reports bindings.
 */
public class SelectOrBoundAnyTermCondition extends Condition {

    public SelectOrBoundAnyTermCondition() {
        super(R.string.select_or_bound_any_term);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        // There is no null test here, unlike the device checks, so a login session must exist when
        // check runs.
        return userInfo.hasBindings();
    }
}
