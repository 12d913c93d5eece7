/*
 * Handles a row's delete button: posts message 1032 to the VideoRecordAdapter's callback handler,
 * with the row position in arg1 identifying the entry. getView attaches a fresh instance on each
 * bind.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

class CaptureDeleteListener implements View.OnClickListener {

    final int position;

    final VideoRecordAdapter owner;

    CaptureDeleteListener(VideoRecordAdapter owner, int position) {

        this.owner = owner;

        this.position = position;
    }

    @Override
    public void onClick(View view) {
        //发送删除消息
        Message obtainMessage = this.owner.callbackHandler.obtainMessage();
        obtainMessage.what = 1032;
        obtainMessage.arg1 = this.position;
        obtainMessage.sendToTarget();
    }
}
