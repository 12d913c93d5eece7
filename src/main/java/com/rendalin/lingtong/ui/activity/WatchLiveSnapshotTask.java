package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.MediaRequest;
import com.rendalin.lingtong.service.result.ConnectResult;
import com.rendalin.lingtong.util.FileUtils;

/**
 * Fetches fileName and writes the bytes as fileName + ".jpg" under the current username, then
 * posts MSG_IMAGE_LOADED. For example, "a" is written as "a.jpg".
 */
class WatchLiveSnapshotTask implements Runnable {

    final WatchLiveTelecastActivity activity;
    final String fileName;

    WatchLiveSnapshotTask(WatchLiveTelecastActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        MediaRequest query = new MediaRequest(true);
        query.setUrl(fileName);
        ConnectResult response = ServiceHub.getInstance().queryBool(query);
        // Only avatarData depends on success; the file write and MSG_IMAGE_LOADED happen on every
        // run.
        if (response.isConnected()) {
            activity.avatarData = response.getBlock();
        }
        FileUtils.saveFile(PrefUtils.getUsername(), response.getBlock(), fileName + ".jpg");
        activity.uiHandler.sendEmptyMessage(WatchLiveTelecastActivity.MSG_IMAGE_LOADED);
    }
}
