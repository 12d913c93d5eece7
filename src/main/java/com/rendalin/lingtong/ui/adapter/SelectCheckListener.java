/*
 * Reports a change of a CaptureGridAdapter2 select box to the handler as message 1033, with the
 * bound position in arg1 and the new checked state boxed as a Boolean in obj.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.widget.CompoundButton;

class SelectCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CaptureGridAdapter2 owner;
    final int position;

    SelectCheckListener(CaptureGridAdapter2 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Message message = owner.handler.obtainMessage();
        message.what = 1033;
        message.obj = isChecked;
        message.arg1 = position;
        message.sendToTarget();
    }
}
