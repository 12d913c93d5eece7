/*
 * Shows the toast text carried in obj for the sex-update result; success also finishes the screen,
 * while failure leaves it open.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.ToastUtil;

class UpdateBySexHandler extends Handler {

    final UpdateBySexActivity activity;

    UpdateBySexHandler(UpdateBySexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case UpdateBySexActivity.MSG_UPDATE_SUCCESS: {
            // obj must not be null; UpdateBySexResponseListener supplies a string for both codes.
            ToastUtil.showShort(msg.obj.toString());
            activity.finish();
            break;
        }
        case UpdateBySexActivity.MSG_UPDATE_FAILED: {
            ToastUtil.showShort(msg.obj.toString());
            break;
        }
        default:
            break;
        }
    }

}
