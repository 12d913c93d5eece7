/*
 * On click, posts message 2037 to the TerminalListAdapter's handler, with arg1 set to the position
 * and obj set to a Boolean. For example, position 2 with targetPosition 2 gives true, while
 * position 3 with targetPosition 2 gives false.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

class CheckStateClickListener implements View.OnClickListener {
    final TerminalListAdapter adapter;
    final int position;
    final int targetPosition;

    CheckStateClickListener(TerminalListAdapter adapter, int position, int targetPosition) {
        this.adapter = adapter;
        this.position = position;
        this.targetPosition = targetPosition;
    }

    @Override
    public void onClick(View v) {
        boolean isSelected = position == targetPosition;
        Message message = adapter.handler.obtainMessage();
        message.what = 2037;
        message.obj = isSelected;
        message.arg1 = position;
        message.sendToTarget();
    }
}
