package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.FaultType;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that fails when there is no device or the device reports a TF card fault.
 */
public class SdCardUnavailableCondition extends Condition {

    public SdCardUnavailableCondition() {
        super(R.string.sd_not_available);
    }

    /**
     * Fails when there is no current device status, and also when the device reports a TF_CARD
     * fault. Other fault types do not count.
     */
    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return deviceStatus != null && !deviceStatus.hasFault(FaultType.TF_CARD);
    }
}
