/*
 * Posts the sex-update outcome to the activity together with a ready toast string. Code 0 gives
 * MSG_UPDATE_SUCCESS with modify_success; any other code gives MSG_UPDATE_FAILED with
 * modify_failed.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.GroupScheduleResult;

class UpdateBySexResponseListener implements ResponseListener {
    final UpdateBySexActivity activity;

    UpdateBySexResponseListener(UpdateBySexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The reply is cast to GroupScheduleResult, so any other response type throws here.
        GroupScheduleResult result = (GroupScheduleResult) response;
        if (result.getCode() != 0) {
            activity.postMessage(UpdateBySexActivity.MSG_UPDATE_FAILED, activity.getResources().getString(R.string.modify_failed));
        } else {
            activity.postMessage(UpdateBySexActivity.MSG_UPDATE_SUCCESS, activity.getResources().getString(R.string.modify_success));
        }
    }

}
