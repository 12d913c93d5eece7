/*
 * Runnable that resets the recording storage and then updates the home settings screen. It closes
 * the progress indicator, shows a completion toast and puts the new storage usage into
 * cacheSizeText.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;

class ClearCacheTask implements Runnable {
    final SettingByHomeActivity activity;

    ClearCacheTask(SettingByHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RecordFileManager.getInstance().initStorage();
        activity.dismissProgress();
        ToastUtil.showShort(activity.getResources().getString(R.string.clear_complete_hint));
        long size = RecordFileManager.getInstance().getStorageUsage();
        // A usage of 0 clears the label instead of showing a formatted size.
        activity.cacheSizeText.setText(size == 0 ? "" : CommonUtils.formatByteSize((int) size));
    }
}
