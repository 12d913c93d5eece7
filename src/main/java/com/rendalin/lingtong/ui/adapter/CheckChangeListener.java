/*
 * Reports a row checkbox change to the VideoRecordAdapter's callback handler as message 1033. The
 * new state is boxed as a Boolean in obj and the row position goes in arg1. getView sets this
 * listener before calling setChecked, so restoring a recycled box's state can also send this
 * message.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.widget.CompoundButton;

/**
 * 选中文件改变时进行通知
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final VideoRecordAdapter owner;

    final int position;

    CheckChangeListener(VideoRecordAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        //将选中状态通过回调处理器通知出去
        Message msg = this.owner.callbackHandler.obtainMessage();
        msg.what = 1033;
        msg.obj = b;
        msg.arg1 = this.position;
        msg.sendToTarget();
    }
}
