/*
 * Handles the reply to the live invitation request that HomeLiveSwitchListener sends. It reaches
 * the activity through the listener's activity field and treats any non-zero getCode() as failure.
 * It turns the result into a message for the activity, which shows the toast and, on failure,
 * reverts liveSwitch. The switch state read here is the one the user has just set, because the
 * request is sent from that switch's change callback.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.OnlineUserResult;

class HomeLiveSwitchCallback implements ResponseListener {
    final HomeLiveSwitchListener listener;

    HomeLiveSwitchCallback(HomeLiveSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        OnlineUserResult resp = (OnlineUserResult) response;
        SettingByHomeActivity activity = listener.activity;
        // Failure sends MSG_LIVE_SWITCH_FAILED after 1000 ms, which reverts liveSwitch. Success
        // reuses MSG_SWITCH_TOAST only for a toast that matches the switch's current state.
        if (resp.getCode() != 0) {
            activity.sendMessageDelayed(SettingByHomeActivity.MSG_LIVE_SWITCH_FAILED, activity.getResources().getString(R.string.operation_failure_hint), 1000L);
        } else {
            // true picks the accept text and false the shield text, so the toast describes the
            // state that is now in effect.
            if (activity.liveSwitch.getSwitchStatus()) {
                activity.sendMessage(SettingByHomeActivity.MSG_SWITCH_TOAST, activity.getResources().getString(R.string.accept_live_telecast_hint));
            } else {
                activity.sendMessage(SettingByHomeActivity.MSG_SWITCH_TOAST, activity.getResources().getString(R.string.shield_live_telecast_hint));
            }
        }
    }
}
