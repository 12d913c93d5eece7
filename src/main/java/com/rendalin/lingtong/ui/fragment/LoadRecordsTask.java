/*
 * Refreshes the record file manager, then reloads the current record type, asking for a full
 * date-list refresh only when the fragment has no dates yet.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.service.share.RecordFileManager;

class LoadRecordsTask implements Runnable {

    final RecorderListFragment fragment;

    LoadRecordsTask(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RecordFileManager.getInstance().refresh(false);

        // Null and empty date lists are treated alike.
        if (fragment.dates == null || fragment.dates.size() == 0) {
            fragment.requestLoad(fragment.currentRequest.getType(), true);
        } else {
            fragment.requestLoad(fragment.currentRequest.getType(), false);
        }
    }

}
