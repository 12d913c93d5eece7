/*
 * Handles the bind confirm button: each press starts a new thread running RequestRunnable, so the
 * bind request is sent off the UI thread.
 */
package com.rendalin.lingtong.ui.adapter;

import android.content.DialogInterface;

/**
 * 绑定，确认响应事件监听器
 */
class BindConfirmListener implements DialogInterface.OnClickListener {

    final BindClickListener owner;

    BindConfirmListener(BindClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Thread requestThread = new Thread(new RequestRunnable(this));

        requestThread.start();
    }
}
