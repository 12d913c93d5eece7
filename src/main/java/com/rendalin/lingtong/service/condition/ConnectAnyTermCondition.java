/*
 * Condition that passes only when the connection state read from the terminal manager equals
 * LOGIN. Any other state, including null, fails with the connect_any_term message.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that succeeds when the connection state is LOGIN.
 */
public class ConnectAnyTermCondition extends Condition {

    public ConnectAnyTermCondition() {
        super(R.string.connect_any_term);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return connState == ConnState.LOGIN;
    }
}
