/*
 * Cancels the download of the record at the listener's position and clears its shared and locked
 * flags. It then posts code 100 so the list handler redraws the adapter on its own thread.
 */
package com.rendalin.lingtong.ui.fragment;

class ItemDeleteTask implements Runnable {

    final ItemDeleteListener listener;

    ItemDeleteTask(ItemDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.handler.fragment.recordManager.cancelDownload(listener.handler.fragment.records.get(
                listener.position).getPath());

        listener.handler.fragment.records.get(listener.position).setShared(false);
        listener.handler.fragment.records.get(listener.position).setLocked(false);
        listener.handler.fragment.handler.sendEmptyMessage(100);
    }

}
