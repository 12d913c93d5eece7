/*
 * Condition whose evaluate returns false for any input. Every check through it therefore fails
 * and, since the buffer is empty, appends the message from the string resource given to the base
 * class.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that rejects every attempt.
 */
public class ForbiddenCondition extends Condition {

    public ForbiddenCondition() {
        super(R.string.function_borbiden);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return false;
    }
}
