/*
 * Handles the server's answer to an accepted join invite. A zero code starts the broadcast screen
 * through MSG_START_LIVE, with the server message as nickname and the event's display name as user
 * name; any other code posts the description as MSG_JOIN_ERROR.
 */
package com.rendalin.lingtong.ui;

import android.os.Bundle;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.call.CallRecord;
import com.rendalin.lingtong.service.event.TermAccountEvent;
import com.rendalin.lingtong.service.result.DisplayMessageResult;
import com.rendalin.lingtong.ui.util.ListUtil;

class JoinLiveResponseCallback implements ResponseListener {
    final LiveTelecastService service;
    final TermAccountEvent info;

    JoinLiveResponseCallback(LiveTelecastService liveTelecastService, TermAccountEvent info) {
        this.service = liveTelecastService;
        this.info = info;
    }

    @Override
    public void onResponse(BaseResponse message) {
        // Assumes the response is a DisplayMessageResult; any other type throws
        // ClassCastException.
        DisplayMessageResult result = (DisplayMessageResult) message;
        if (result.getCode() == 0) {
            CallRecord record = new CallRecord();
            record.setCaller(PrefUtils.getUsername());
            // Example: user alice and display name cam1 give alice's user directory followed by
            // cam1.jpg.
            record.setStartTime(ListUtil.getUserDir(PrefUtils.getUsername()) + info.getDisplayName() + ".jpg");
            record.setCallee(info.getDisplayName());

            Bundle data = new Bundle();
            data.putString("nickName", result.getMessage());
            data.putString("userName", record.getCallee());
            service.sendMessageWithData(LiveTelecastService.MSG_START_LIVE, data);
        }
        else {
            service.sendMessage(LiveTelecastService.MSG_JOIN_ERROR, "Handle join live telecast:" + result.getDescription());
        }
    }
}
