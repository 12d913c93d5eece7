/*
 * Handles the unbind confirm button: each press starts a new thread running UnbindRunnable, which
 * reaches the terminal through owner to build the request.
 */
package com.rendalin.lingtong.ui.adapter;

import android.content.DialogInterface;

/**
 * 解绑确认监听器
 */
class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final BindClickListener owner;

    UnbindConfirmListener(BindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        //发送解绑请求
        Thread t = new Thread(new UnbindRunnable(this));
        t.start();
    }
}
