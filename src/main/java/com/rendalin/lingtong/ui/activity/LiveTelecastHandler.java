package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.ui.util.DialogHelper;

/**
 * MSG_LIVE_CANCELLED warns, releases the live session, then finishes, in that order.
 * MSG_AVATAR_LOADED comes after an avatar load and refreshes the avatar.
 */
class LiveTelecastHandler extends Handler {
  final LiveTelecastActivity activity;
  LiveTelecastHandler(LiveTelecastActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case LiveTelecastActivity.MSG_LIVE_CANCELLED://消息提示
        DialogHelper.showWarningWithContext(activity,"直播被取消");
        activity.releaseLive();
        activity.finish();
        break;
      case LiveTelecastActivity.MSG_AVATAR_LOADED:
        activity.updateAvatar();//刷新主界面显示
        break;
    }
  }
}
