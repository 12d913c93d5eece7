/*
 * Fetches an avatar for userName through ServiceHub's queryBool, using a MediaRequest whose URL is
 * that user name. It keeps the block on the activity only when connected, writes a .jpg file under
 * the current user's name, then posts MSG_AVATAR_LOADED.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.MediaRequest;
import com.rendalin.lingtong.service.result.ConnectResult;
import com.rendalin.lingtong.util.FileUtils;

class LiveHeaderLoadTask implements Runnable {
  final LiveTelecastActivity activity;
  final String userName;
  LiveHeaderLoadTask(LiveTelecastActivity activity,String userName) {
    this.activity = activity;
    this.userName = userName;
  }
  @Override
  public void run() {
    MediaRequest request = new MediaRequest(true);
    request.setUrl(userName);
    ConnectResult result = ServiceHub.getInstance().queryBool(request);//加载图片异步进行
    if (result.isConnected()) {//加载成功时保存头像数据
        // avatarData is written on this thread before the message is posted, so the handler's
        // updateAvatar sees the new value.
        activity.avatarData = result.getBlock();
    }
    FileUtils.saveFile(
        PrefUtils.getUsername(),
        result.getBlock(), userName
        + ".jpg");//保存图片
    // MSG_AVATAR_LOADED is posted whether or not the load succeeded.
    activity.handler.sendEmptyMessage(LiveTelecastActivity.MSG_AVATAR_LOADED);//发送给Ui线程刷新
  }
}
