/*
 * Condition that walks ordered device and user checks and writes the matching reason into the
 * buffer itself. Order matters: a Wi-Fi device passes before the user state or work state is
 * looked at.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that ensures the current device can be reached, writing its own failure message.
 */
public class TermStateCondition extends Condition {

    public TermStateCondition() {
        // super(null) picks the String constructor. The default message stays null, which is
        // harmless because every failing branch of evaluate appends a reason, so check never adds
        // its own.
        super(null);
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        boolean result = false;
        if (deviceStatus == null) {
            fail.append( resolveString(R.string.bind_a_term) );
        } else if (deviceStatus.isWifi()) {
            result = true;
        } else if (userState != UserState.ONLINE) {
            fail.append( resolveString(R.string.server_offline) );
        } else if ( deviceStatus.getWorkState() == DeviceState.STATE_OFF_LINE) {
            fail.append( resolveString(R.string.term_offline) );
        } else {
            result = true;
        }
        return result;
    }
}
