package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * 1000 means the nickname change succeeded and closes the screen. 1001 only toasts and keeps it
 * open. Other codes are ignored.
 */
class UpdateByNickNameHandler extends Handler {
    final UpdateByNickNameActivity activity;

    UpdateByNickNameHandler(UpdateByNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case 1000: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
            activity.finish();
            break;
        }
        case 1001: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed));
            break;
        }
        default:
            break;
        }
    }
}
