/*
 * Translates the password-change reply into one of three messages and posts it to the password
 * screen, where UpdateByPasswdHandler acts on it.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.PasswordResult;

class UpdateByPasswdResponseListener implements ResponseListener {
    final UpdateByPasswdSubmitListener listener;

    UpdateByPasswdResponseListener(UpdateByPasswdSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The cast expects a PasswordResult; any other BaseResponse type fails here with
        // ClassCastException.
        PasswordResult result = (PasswordResult) response;
        // Code 20 is success and 21 a wrong old password. Every other code, including 0, is
        // reported as a general failure (MSG_UPDATE_FAILED).
        if (result.getCode() == 20) {
            listener.activity.postMessage(UpdateByPasswdActivity.MSG_UPDATE_SUCCESS);
        } else if (result.getCode() == 21) {
            listener.activity.postMessage(UpdateByPasswdActivity.MSG_OLD_PASSWORD_WRONG);
        } else {
            listener.activity.postMessage(UpdateByPasswdActivity.MSG_UPDATE_FAILED);
        }
    }
}
