package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * MSG_UPDATE_SUCCESS means the nickname change succeeded and closes the screen. MSG_UPDATE_FAILED
 * only toasts and keeps it open. Other codes are ignored.
 */
class UpdateByNickNameHandler extends Handler {
    final UpdateByNickNameActivity activity;

    UpdateByNickNameHandler(UpdateByNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case UpdateByNickNameActivity.MSG_UPDATE_SUCCESS: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
            activity.finish();
            break;
        }
        case UpdateByNickNameActivity.MSG_UPDATE_FAILED: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed));
            break;
        }
        default:
            break;
        }
    }
}
