/*
 * Condition over the selected device's mode. With no device selected it fails before calling
 * isWifi, and a non-Wi-Fi device fails too; both cases give the select_wifi_term message.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that checks whether the current device is in Wi-Fi mode.
 */
public class SelectWifiTermCondition extends Condition {

    public SelectWifiTermCondition() {
        // The message text is resolved once, when the condition is built.
        super(resolveString(R.string.select_wifi_term));
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return deviceStatus != null && deviceStatus.isWifi();
    }
}
