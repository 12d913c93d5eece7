package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.OnlineUserResult;

/**
 * Handles the reply to the live switch request.
 */
class HomeLiveSwitchCallback implements ResponseListener {
    final HomeLiveSwitchListener listener;

    HomeLiveSwitchCallback(HomeLiveSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        OnlineUserResult resp = (OnlineUserResult) response;
        SettingByHomeActivity activity = listener.activity;
        // Failure sends 10002 after 1000 ms, which reverts liveSwitch. Success reuses 10001 only
        // for a toast that matches the switch's current state.
        if (resp.getCode() != 0) {
            activity.sendMessageDelayed(10002, activity.getResources().getString(R.string.operation_failure_hint), 1000L);
        } else {
            if (activity.liveSwitch.getSwitchStatus()) {
                activity.sendMessage(10001, activity.getResources().getString(R.string.accept_live_telecast_hint));
            } else {
                activity.sendMessage(10001, activity.getResources().getString(R.string.shield_live_telecast_hint));
            }
        }
    }
}
