/*
 * Shows the outcome of a password change posted by UpdateByPasswdResponseListener; only success
 * leaves the screen.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.ActivityStack;
import com.rendalin.lingtong.ui.util.ToastUtil;

class UpdateByPasswdHandler extends Handler {
    final UpdateByPasswdActivity activity;

    UpdateByPasswdHandler(UpdateByPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
        case UpdateByPasswdActivity.MSG_UPDATE_SUCCESS: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
            // On success, LoginActivity is started with isLogout set to true, and only after that
            // is ActivityStack.exitAll called.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("isLogout", true);
            ActivityStack.getInstance().startActivity(intent, activity);
            ActivityStack.exitAll();
            break;
        }
        case UpdateByPasswdActivity.MSG_UPDATE_FAILED: {
            // Failure only shows a toast; no field is cleared here, so the user can retry.
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed));
            break;
        }
        // MSG_OLD_PASSWORD_WRONG means the old password was wrong; the screen stays open.
        case UpdateByPasswdActivity.MSG_OLD_PASSWORD_WRONG: {
            ToastUtil.showShort(activity.getResources().getString(R.string.old_password_wrong_hint));
            break;
        }
        default:
            break;
        }
    }
}
