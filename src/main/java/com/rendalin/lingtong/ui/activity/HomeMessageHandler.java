/*
 * Handler that runs the outcomes posted for SettingByHomeActivity. Each message first cancels
 * progressDialog if one exists, then acts on msg.what. Failure codes revert the matching switch
 * before toasting, success codes toast, and MSG_HEAD_SET also calls refreshUserInfo. The handler
 * only reads activity fields, so callbacks must not post before those widgets exist.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

class HomeMessageHandler extends Handler {
    final SettingByHomeActivity activity;

    HomeMessageHandler(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // This runs for every message, including unknown codes, so any result ends a pending wait.
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
        // MSG_MSG_SWITCH_FAILED, MSG_SWITCH_TOAST and MSG_LIVE_SWITCH_FAILED need a non-null
        // msg.obj. MSG_HEAD_SET and MSG_HEAD_ERROR use fixed strings.
        switch (msg.what) {
            // MSG_MSG_SWITCH_FAILED and MSG_LIVE_SWITCH_FAILED mean the request failed, so the
            // switch the user flipped is reverted before the toast.
            case SettingByHomeActivity.MSG_MSG_SWITCH_FAILED:
                activity.msgSwitch.setSwitchStatus(!activity.msgSwitch.getSwitchStatus());
                ToastUtil.showShort(msg.obj.toString());
                break;
            case SettingByHomeActivity.MSG_SWITCH_TOAST:
                ToastUtil.showShort(msg.obj.toString());
                break;
            case SettingByHomeActivity.MSG_LIVE_SWITCH_FAILED:
                activity.liveSwitch.setSwitchStatus(!activity.liveSwitch.getSwitchStatus());
                ToastUtil.showShort(msg.obj.toString());
                break;
            // MSG_HEAD_SET is the success result that HomeModifyCallback posts. Besides the toast,
            // it calls refreshUserInfo on the activity so the screen can pick up the change.
            case SettingByHomeActivity.MSG_HEAD_SET:
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
                activity.refreshUserInfo();
                break;
            case SettingByHomeActivity.MSG_HEAD_ERROR:
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed));
                break;
            default:
                break;
        }
    }
}
