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
        // On success the login screen opens with isLogout set, then every activity on the stack is
        // closed, so the user must sign in again.
        case 1000: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_success));
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("isLogout", true);
            ActivityStack.getInstance().startActivity(intent, activity);
            ActivityStack.exitAll();
            break;
        }
        case 1001: {
            ToastUtil.showShort(activity.getResources().getString(R.string.modify_failed));
            break;
        }
        // 1002 means the old password was wrong; the screen stays open.
        case 1002: {
            ToastUtil.showShort(activity.getResources().getString(R.string.old_password_wrong_hint));
            break;
        }
        default:
            break;
        }
    }
}
