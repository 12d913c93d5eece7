/*
 * Handles the server's answer to an accepted live-watch invite: a zero code posts MSG_START_WATCH,
 * which opens the watch screen, and any other code posts the description as MSG_ERROR for a
 * warning.
 */
package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.call.CallRecord;
import com.rendalin.lingtong.service.event.SingleTermEvent;
import com.rendalin.lingtong.service.result.ResultBase;
import com.rendalin.lingtong.ui.util.ListUtil;

class LiveInfoResponseCallback implements ResponseListener {
    final LiveTelecastService service;
    final SingleTermEvent info;

    LiveInfoResponseCallback(LiveTelecastService liveTelecastService, SingleTermEvent info) {
        this.service = liveTelecastService;
        this.info = info;
    }

    @Override
    public void onResponse(BaseResponse message) {
        ResultBase result = (ResultBase) message;
        if (result.getCode() == 0) {
            CallRecord record = new CallRecord();
            record.setCaller(PrefUtils.getUsername());
            record.setStartTime(ListUtil.getUserDir(PrefUtils.getUsername()) + info.getTermName() + ".jpg");
            record.setCallee(info.getTermName());
            // The MSG_START_WATCH case builds its intent from the service's nickName and userName
            // fields, set when the invite was shown, not from this string.
            service.sendMessage(LiveTelecastService.MSG_START_WATCH, "Handle live telecast:" + result.getDescription());
        }
        else {
            service.sendMessage(LiveTelecastService.MSG_ERROR, "Handle live telecast:" + result.getDescription());
        }
    }
}
