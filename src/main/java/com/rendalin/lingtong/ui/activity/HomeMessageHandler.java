package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * Applies switch and profile results as toasts and UI updates on the thread of its looper.
 */
class HomeMessageHandler extends Handler {
    final SettingByHomeActivity activity;

    HomeMessageHandler(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any open progress dialog is cancelled first, for every message code, including unknown
        // ones.
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
        // Codes 10000 to 10002 need a non-null msg.obj. Codes 10003 and 10004 use fixed strings.
        switch (msg.what) {
            // Codes 10000 and 10002 mean the request failed, so the switch the user flipped is
            // reverted before the toast.
            case 10000:
                activity.msgSwitch.setSwitchStatus(!activity.msgSwitch.getSwitchStatus());
                ToastUtil.showShort(msg.obj.toString());
                break;
            case 10001:
                ToastUtil.showShort(msg.obj.toString());
                break;
            case 10002:
                activity.liveSwitch.setSwitchStatus(!activity.liveSwitch.getSwitchStatus());
                ToastUtil.showShort(msg.obj.toString());
                break;
            case 10003:
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
                activity.refreshUserInfo();
                break;
            case 10004:
                ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed));
                break;
            default:
                break;
        }
    }
}
