/*
 * On confirm, runs ItemDeleteTask for the stored list position on a new thread, handing it this
 * listener so the task can reach the handler and position.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

class ItemDeleteListener implements DialogInterface.OnClickListener {

    final RecorderListHandler handler;
    final int position;

    ItemDeleteListener(RecorderListHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new ItemDeleteTask(this)).start();
    }

}
