/*
 * Handles a tap on a terminal row's bind label by showing a confirm dialog through DialogHelper.
 * Terminals bound by this user get an unbind prompt, and every other state gets a bind prompt. The
 * confirm buttons start background requests through UnbindConfirmListener or BindConfirmListener.
 * Those listeners reach the terminal, its row position and the adapter's handler through this
 * object's fields. getView creates a new instance on each bind, so terminal and position describe
 * the row the label currently shows.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.ui.util.DialogHelper;

/**
 * 绑定点击事件
 */
class BindClickListener implements View.OnClickListener {
    /**
     * Terminal shown in the row; UnbindRunnable reads its uid to build the request.
     */
    final DeviceStatus terminal;

    /**
     * Row position; UnbindResponseListener copies it into arg1 of the result message.
     */
    final int position;

    /**
     * Gives access to the adapter's context for strings and to its handler for messages.
     */
    final TerminalListAdapter owner;

    BindClickListener(TerminalListAdapter owner, DeviceStatus terminal, int i) {
        this.owner = owner;
        this.terminal = terminal;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        //绑定操作事件, 弹出解绑确认对话框或绑定确认对话框
        Message msg = this.owner.handler.obtainMessage();

        //解绑确认对话框
        if (terminal.getBindState() == DeviceStatus.BindState.BIND_BY_YOU) {
            DialogHelper.showConfirmWithContext(this.owner.context, this.owner.context.getResources
                            ().getString(R.string.warning_hint), this.owner.context.getString(R
                            .string.unbind_term_one) + terminal.getWifiName() + this.owner.context.getString
                            (R
                                    .string.unbind_term_two), this.owner.context.getResources()
                            .getString(R.string.unbind),
                    new UnbindConfirmListener(this), this.owner.context.getResources().getString
                            (R.string.cancel), new UnbindCancelListener(this));
        } else {

            //绑定确认对话框
            DialogHelper.showConfirmWithContext(this.owner.context, this.owner.context.getResources
                            ().getString(R.string.warning_hint), this.owner.context.getResources()
                            .getString(R.string.bind_term_one) + terminal.getWifiName() + this.owner
                            .context.getResources().getString(R.string.unbind_term_two), this
                            .owner.context.getResources().getString(R.string.bound),
                    new BindConfirmListener(this), this.owner.context.getResources().getString(R
                            .string.cancel), new DialogClickListener(this));
        }

        // Sent right after the dialog is shown; no field is set here, so it reaches the adapter's
        // handler with what left at 0.
        msg.sendToTarget();
    }
}
