/*
 * Condition whose evaluate ignores every argument and returns true, so check never writes a
 * failure message. The always_pass text is only the default message handed to the base class.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that always returns true.
 */
public class AlwaysPassCondition extends Condition {

    public AlwaysPassCondition() {
        super(R.string.always_pass);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return true;
    }
}
