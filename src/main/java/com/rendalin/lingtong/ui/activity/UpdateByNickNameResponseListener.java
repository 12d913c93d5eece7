package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.GroupMemberResult;

class UpdateByNickNameResponseListener implements ResponseListener {
    final UpdateByNickNameSubmitListener listener;

    UpdateByNickNameResponseListener(UpdateByNickNameSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(BaseResponse response) {
        GroupMemberResult result = (GroupMemberResult) response;
        // Code 0 is success (MSG_UPDATE_SUCCESS); any other code is failure (MSG_UPDATE_FAILED).
        // The cast assumes this request's reply is a GroupMemberResult.
        if (result.getCode() != 0) {
            listener.activity.postMessage(UpdateByNickNameActivity.MSG_UPDATE_FAILED);
        } else {
            listener.activity.postMessage(UpdateByNickNameActivity.MSG_UPDATE_SUCCESS);
        }
    }
}
