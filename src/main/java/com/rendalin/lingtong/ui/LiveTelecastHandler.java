/*
 * Runs the UI side of LiveTelecastService on the handler's thread: listeners and response
 * callbacks post codes here, and each case updates the service's shared fields, shows an invite
 * dialog, opens the live or watch activity, or shows a warning. The invite cases store the
 * incoming event in liveInfo or joinInfo before calling the show method, which reads it back.
 * msg.obj holds an event for the two invite codes and a String for the error codes; MSG_START_LIVE
 * carries a Bundle instead.
 */
package com.rendalin.lingtong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.service.event.SingleTermEvent;
import com.rendalin.lingtong.service.event.TermAccountEvent;
import com.rendalin.lingtong.ui.activity.LiveTelecastActivity;
import com.rendalin.lingtong.ui.activity.WatchLiveTelecastActivity;
import com.rendalin.lingtong.ui.util.DialogHelper;

class LiveTelecastHandler extends Handler {
    final LiveTelecastService service;

    LiveTelecastHandler(LiveTelecastService liveTelecastService) {
        this.service = liveTelecastService;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case LiveTelecastService.MSG_SHOW_LIVE_INVITE:
                service.liveInfo = (SingleTermEvent) msg.obj;
                service.nickName = service.liveInfo.getTermDescription();
                service.showLiveInvite();
                break;
            case LiveTelecastService.MSG_START_WATCH:
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
                // context. nickName is the term description stored when the invite arrived, and
                // userName is the term name set by startBackgroundTask.
                Intent i = new Intent()
                        .setClass(service.getApplicationContext(), WatchLiveTelecastActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("nickName", service.nickName)
                                .putExtra("userName", service.userName);
                service.startActivity(i);
                break;

            case LiveTelecastService.MSG_LIVE_CANCELLED:
                DialogHelper.showWarningWithContext(service.getApplicationContext(), "直播被取消");
                break;

            case LiveTelecastService.MSG_UPDATE_ALERT_IMAGE:
                service.updateAlertImage();
                break;

            case LiveTelecastService.MSG_SHOW_JOIN_INVITE:
                service.joinInfo = (TermAccountEvent) msg.obj;
                service.nickName = service.joinInfo.getDescription();
                service.showJoinInvite();
                break;
            case LiveTelecastService.MSG_START_LIVE:
                Bundle data = msg.getData();
                Intent intent = new Intent()
                        .setClass(service.getApplicationContext(), LiveTelecastActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("nickName", data.getString("nickName", ""))
                                .putExtra("userName", data.getString("userName", ""));
                service.startActivity(intent);
                break;
            case LiveTelecastService.MSG_JOIN_ERROR:
                DialogHelper.showWarningWithContext(service.getApplicationContext(), (String) msg.obj);
                break;
            case LiveTelecastService.MSG_ERROR:
                DialogHelper.showWarningWithContext(service.getApplicationContext(), (String) msg.obj);
                break;

            default:
                break;
        }
    }
}
