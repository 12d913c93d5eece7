/*
 * Picks one app upgrade step from the state of the activity's AppUpgradeInfo, checking in a fixed
 * order. A download already running posts a toast with the downloading hint. A needed download
 * first asks through a non-cancelable dialog. If neither applies, an available upgrade starts at
 * once with no prompt.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.update.AppUpgradeInfo;
import com.rendalin.lingtong.service.update.DialogResultHolder;
import com.rendalin.lingtong.ui.util.PromptDialogs;

class SettingByUpdateCheckTask implements Runnable {
    final SettingByUpdateActivity activity;

    SettingByUpdateCheckTask(SettingByUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUpgradeInfo info = activity.serviceHub.getAppUpgradeManager();
        if (info.isDownloading()) {
            activity.postStringMessage(SettingByUpdateActivity.MSG_TOAST, activity.getResources().getString(R.string.downloading_hint));
        } else if (info.needsDownload()) {
            DialogResultHolder holder = PromptDialogs.createNonCancelableDialog();
            // Only BUTTON_POSITIVE starts the download; any other dialog result leaves it
            // unstarted and posts no message.
            switch (holder.getResult()) {
            case BUTTON_POSITIVE:
                info.startDownload(true);
                break;
            default:
                break;
            }
        } else if (info.canUpgrade()) {
            info.startUpgrade(true);
        }
    }

}
