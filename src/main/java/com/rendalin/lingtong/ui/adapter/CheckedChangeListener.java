/*
 * Forwards a CaptureGridAdapter check change to its handler as message 1033, with the new checked
 * state boxed in obj and arg1 set to the item's getRetries value.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.widget.CompoundButton;

import com.rendalin.lingtong.service.share.TransferState;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CaptureGridAdapter owner;
    final TransferState item;

    CheckedChangeListener(CaptureGridAdapter owner, TransferState item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Message message = owner.handler.obtainMessage();
        message.what = 1033;
        message.arg1 = item.getRetries();
        message.obj = isChecked;
        message.sendToTarget();
    }
}
