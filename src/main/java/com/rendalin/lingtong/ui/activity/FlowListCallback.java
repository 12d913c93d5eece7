/*
 * Response listener for the flow list request. It casts the reply to ItemListResult, stores the
 * result in the activity's flowList, and posts MSG_UPDATE_FLOW to the activity's handler, which
 * then acts on the new list.
 */
package com.rendalin.lingtong.ui.activity;

import java.util.ArrayList;

import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.result.ItemListResult;

class FlowListCallback implements ResponseListener {
    final SettingByFlowActivity activity;

    FlowListCallback(SettingByFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The cast throws ClassCastException if this listener is given a response of another type.
        ItemListResult listResp = (ItemListResult) response;
        // Both branches send MSG_UPDATE_FLOW. A non-zero status stores an empty list, so earlier
        // results are not shown.
        if (listResp.getType() == 0) {
            activity.flowList = listResp.getItems();
            activity.handler.sendEmptyMessage(SettingByFlowActivity.MSG_UPDATE_FLOW);
        } else {
            activity.flowList = new ArrayList<>();
            activity.handler.sendEmptyMessage(SettingByFlowActivity.MSG_UPDATE_FLOW);
        }
    }
}
