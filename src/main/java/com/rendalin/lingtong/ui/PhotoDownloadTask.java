package com.rendalin.lingtong.ui;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.MediaRequest;
import com.rendalin.lingtong.service.result.ConnectResult;
import com.rendalin.lingtong.util.FileUtils;

class PhotoDownloadTask implements Runnable {
    final LiveTelecastService owner;
    final String photoName;

    PhotoDownloadTask(LiveTelecastService service, String key) {
        this.owner = service;
        this.photoName = key;
    }

    @Override
    public void run() {
    	MediaRequest req = new MediaRequest(true);
    	req.setUrl(photoName);
        ConnectResult result = ServiceHub.getInstance().queryBool(req);
        // avatar changes only on success, but the file write and the MSG_UPDATE_ALERT_IMAGE to the
        // owner's handler always run, whatever the query returned.
        if(result.isConnected()){
        	owner.avatar = result.getBlock();
        }
        // The file is named from the request key plus ".jpg", for example "abc" becomes "abc.jpg".
        FileUtils.saveFile(PrefUtils.getUsername(),
    			result.getBlock(), photoName + ".jpg");
        owner.handler.sendEmptyMessage(LiveTelecastService.MSG_UPDATE_ALERT_IMAGE);
    }
}
