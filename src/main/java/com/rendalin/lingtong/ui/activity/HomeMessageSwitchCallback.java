/*
 * Handles the reply to the message notification request that HomeMessageSwitchListener sends. It
 * reaches the activity through the listener's activity field and treats any non-zero getCode() as
 * failure. It turns the result into a message for the activity, which toasts and, on failure,
 * reverts msgSwitch. The state read from msgSwitch is the value the user just chose, because the
 * request is sent from that switch's change callback.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.OnlineUserListResult;

class HomeMessageSwitchCallback implements ResponseListener {
    final HomeMessageSwitchListener listener;

    HomeMessageSwitchCallback(HomeMessageSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        OnlineUserListResult resp = (OnlineUserListResult) response;
        SettingByHomeActivity activity = listener.activity;
        // On failure, MSG_MSG_SWITCH_FAILED is sent after 1000 ms so the handler flips msgSwitch
        // back. On success, MSG_SWITCH_TOAST only shows a toast chosen from the current switch
        // state.
        if (resp.getCode() != 0) {
            activity.sendMessageDelayed(SettingByHomeActivity.MSG_MSG_SWITCH_FAILED, activity.getResources().getString(R.string.operation_failure_hint), 1000L);
        } else {
            // true picks the accept text and false the shield text.
            if (activity.msgSwitch.getSwitchStatus()) {
                activity.sendMessage(SettingByHomeActivity.MSG_SWITCH_TOAST, activity.getResources().getString(R.string.accept_message_notification_hint));
            } else {
                activity.sendMessage(SettingByHomeActivity.MSG_SWITCH_TOAST, activity.getResources().getString(R.string.shield_message_notification_hint));
            }
        }
    }
}
