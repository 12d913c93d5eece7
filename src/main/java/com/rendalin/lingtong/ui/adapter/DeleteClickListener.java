/*
 * Posts message 1032 to the CaptureGridAdapter2 handler when a cell's delete button is clicked,
 * with arg1 set to the position fixed when getView bound the cell.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CaptureGridAdapter2 owner;
    final int position;

    DeleteClickListener(CaptureGridAdapter2 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Message message = owner.handler.obtainMessage();
        message.what = 1032;
        message.arg1 = position;
        message.sendToTarget();
    }
}
