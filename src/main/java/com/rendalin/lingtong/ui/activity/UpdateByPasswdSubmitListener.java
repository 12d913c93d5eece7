/*
 * On click, checks the three password fields and that the new password matches its confirmation,
 * then asks ServiceHub to change the password. The reply is handled by
 * UpdateByPasswdResponseListener.
 */
package com.rendalin.lingtong.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.RegisterRequest;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;

class UpdateByPasswdSubmitListener implements View.OnClickListener {
    final UpdateByPasswdActivity activity;

    UpdateByPasswdSubmitListener(UpdateByPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 所有输入均通过检查才继续
        if (!CommonUtils.checkPassword(activity.oldPasswordEdit.getText().toString(), true)
                || !CommonUtils.checkPassword(activity.newPasswordEdit.getText().toString(), true)
                || !CommonUtils.checkPassword(activity.confirmPasswordEdit.getText().toString(), true)) {
            return;
        }
        // This runs only after all three fields pass checkPassword, so the mismatch toast appears
        // only for otherwise valid input; TextUtils.equals compares the text content.
        if (!TextUtils.equals(activity.newPasswordEdit.getText().toString(),
                activity.confirmPasswordEdit.getText().toString())) {
            ToastUtil.showShort(activity.getResources().getString(R.string.password_disaffinity_hint));
            return;
        }

        // The old password goes in the account field and the new one in the password field of a
        // RegisterRequest built with true.
        RegisterRequest req = new RegisterRequest(true);
        req.setAccount(activity.oldPasswordEdit.getText().toString());
        req.setPassword(activity.newPasswordEdit.getText().toString());

        ServiceHub.getInstance().changePassword(req, new UpdateByPasswdResponseListener(this));
    }
}
