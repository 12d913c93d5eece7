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
        // The display is reset both before progress starts and after it is done.
        ProgressDisplay.reset();
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
        // update takes total before current, the reverse of this method's order; done is ignored.
        ProgressDisplay.update(total, current);
    }

    @Override
    public void onDone() {
        ProgressDisplay.reset();
    }
}
