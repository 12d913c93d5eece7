/*
 * Posts message 1034 with the row position in arg1 to the VideoRecordAdapter callback handler when
 * the download-delete button is pressed. getView attaches no listener for read-only entries.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

class DownloadDeleteListener implements View.OnClickListener {

    final int position;

    final VideoRecordAdapter owner;

    DownloadDeleteListener(VideoRecordAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        //发送删除下载消息
        Message msg = this.owner.callbackHandler.obtainMessage();
        msg.what = 1034;
        msg.arg1 = this.position;
        msg.sendToTarget();
    }
}
