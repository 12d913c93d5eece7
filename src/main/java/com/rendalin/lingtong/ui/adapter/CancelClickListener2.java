/*
 * Sends message 1035 to the handler of the owning CaptureGridAdapter2 when a cell's cancel button
 * is clicked, with arg1 set to the position that getView bound.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final CaptureGridAdapter2 owner;
    final int position;

    CancelClickListener2(CaptureGridAdapter2 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Message msg = owner.handler.obtainMessage();
        msg.what = 1035;
        msg.arg1 = position;
        msg.sendToTarget();
    }

}
