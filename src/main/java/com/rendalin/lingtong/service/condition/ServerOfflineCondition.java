/*
 * Condition that reads only the user state and accepts just ONLINE. OFFLINE, any other state, or
 * null fails, and check then appends the server_offline message.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that passes when the user state is ONLINE.
 */
public class ServerOfflineCondition extends Condition {

    public ServerOfflineCondition() {
        super(R.string.server_offline);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return userState == UserState.ONLINE;
    }
}
