/*
 * Handles the delete button that getView shows only for files already on the device. It posts
 * message 1042 to the CaptureGridAdapter2 handler, with the bound position in arg1 and the
 * DownloadItem itself in obj.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.service.share.DownloadItem;

class DeleteLocalClickListener implements View.OnClickListener {
    final CaptureGridAdapter2 owner;
    final int position;
    final DownloadItem capture;

    DeleteLocalClickListener(CaptureGridAdapter2 owner, int position, DownloadItem capture) {
        this.owner = owner;
        this.position = position;
        this.capture = capture;
    }

    @Override
    public void onClick(View v) {
        Message message = owner.handler.obtainMessage();
        message.what = 1042;
        message.arg1 = position;
        message.obj = capture;
        message.sendToTarget();
    }
}
