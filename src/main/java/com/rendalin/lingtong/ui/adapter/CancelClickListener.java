/*
 * Handles the download cancel button: posts message 1035 with the row position in arg1 to the
 * handler given to VideoRecordAdapter, leaving the handling to that handler.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

/**
 * 下载取消点击事件
 */
class CancelClickListener implements View.OnClickListener {

    final VideoRecordAdapter owner;

    final int position;

    CancelClickListener(VideoRecordAdapter owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        //发送取消消息
        Message msg = this.owner.callbackHandler.obtainMessage();
        msg.what = 1035;
        msg.arg1 = this.position;
        msg.sendToTarget();
    }
}
