/*
 * Passes a transfer's progress on to the static ProgressDisplay, which is reset both at the start
 * and when the transfer is done. Each update passes loaded before total, the reverse of the
 * callback's argument order, and the uploading flag is not read.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.update.ProgressCallback;
import com.rendalin.lingtong.ui.util.ProgressDisplay;

class ProgressListener implements ProgressCallback {

    final MainActivity activity;

    ProgressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        ProgressDisplay.reset();
    }

    @Override
    public void onProgress(long total, long loaded, boolean uploading) {
        ProgressDisplay.update(loaded, total);
    }

    @Override
    public void onDone() {
        ProgressDisplay.reset();
    }
}
