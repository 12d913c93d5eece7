/*
 * Condition that asks the shared compatibility checker's remote feature set whether one feature id
 * is enabled. The user, connection and device arguments passed in by check are ignored.
 */
package com.rendalin.lingtong.service.condition;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;

/**
 * Condition that verifies device compatibility level.
 */
public class CompatibleCondition extends Condition {
    private int featureId = 0;

    /**
     * resolveString is static, so it can turn the resource id into text inside the super call,
     * before this object exists.
     */
    public CompatibleCondition(int featureId) {
        super( resolveString(R.string.compatible_error) );
        this.featureId = featureId;
    }

    @Override
    public boolean evaluate(UserState userState, UserInfo userInfo, ConnState connState,
                            DeviceStatus deviceStatus, StringBuffer fail) {
        return ServiceHub.getInstance().getCompatibilityChecker().getRemoteFeatures().isFeatureEnabled(featureId);
    }
}
