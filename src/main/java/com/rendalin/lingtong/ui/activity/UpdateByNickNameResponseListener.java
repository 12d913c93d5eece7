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
        // Code 0 is success (1000); any other code is failure (1001). The cast assumes this
        // request's reply is a GroupMemberResult.
        if (result.getCode() != 0) {
            listener.activity.postMessage(1001);
        } else {
            listener.activity.postMessage(1000);
        }
    }
}
