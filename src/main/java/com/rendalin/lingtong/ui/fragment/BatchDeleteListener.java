/*
 * Starts a BatchDeleteTask on a new thread when the dialog button is clicked, so the deletions run
 * off the click callback's thread.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.DialogInterface;

class BatchDeleteListener implements DialogInterface.OnClickListener {

    final RecorderListFragment fragment;

    BatchDeleteListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new BatchDeleteTask(this)).start();
    }

}
