/*
 * Condition over the selected device's bind state. With no device selected it fails without
 * dereferencing it, and any bind state other than BIND_BY_YOU also fails; both cases give the
 * select_bind_term message.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that passes when the current device is bound by the user.
 */
public class SelectBindTermCondition extends Condition {

    /**
     * The message is resolved through the static helper inside the super call.
     */
    public SelectBindTermCondition() {
        super(resolveString(R.string.select_bind_term));
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return deviceStatus != null && deviceStatus.getBindState() == DeviceStatus.BindState.BIND_BY_YOU;
    }
}
