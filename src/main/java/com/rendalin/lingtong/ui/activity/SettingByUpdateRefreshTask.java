/*
 * Decides what a terminal update request does, based on the activity's TermUpgradeInfo. Two
 * conditions from Conditions gate the path, and either one can stop it with its reason as a toast.
 * A download in progress is reported as a toast. A needed download is offered through a download
 * dialog. Otherwise an available upgrade is offered through an upgrade dialog, and confirming it
 * opens TermUpgradeActivity.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.update.DialogResultHolder;
import com.rendalin.lingtong.service.update.TermUpgradeInfo;
import com.rendalin.lingtong.ui.util.PromptDialogs;

class SettingByUpdateRefreshTask implements Runnable {
    final SettingByUpdateActivity activity;

    SettingByUpdateRefreshTask(SettingByUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TermUpgradeInfo info = activity.serviceHub.getTermUpgradeManager();

        // The binding condition is checked first, so no download or upgrade step runs while it is
        // refused; the reason it gives becomes the toast text.
        ConditionResult result = Conditions.getInstance().selectBindResultDetail();
        if (!result.isAllowed()) {
            activity.postStringMessage(SettingByUpdateActivity.MSG_TOAST, result.getReason());
        } else if (info.isDownloading()) {
            activity.postStringMessage(SettingByUpdateActivity.MSG_TOAST, activity.getResources().getString(R.string.downloading_hint));
        } else if (info.needsDownload()) {
            DialogResultHolder holder = PromptDialogs.createDownloadDialog();
            switch (holder.getResult()) {
            case BUTTON_POSITIVE:
                info.startDownload(true);
                break;
            default:
                break;
            }
        } else {
            // The second condition is read only on the upgrade branch; the download branches above
            // never consult it.
            result = Conditions.getInstance().selectBindWifiConnectDetail();
            if (!result.isAllowed()) {
                activity.postStringMessage(SettingByUpdateActivity.MSG_TOAST, result.getReason());
            } else {
                // When no upgrade is available, the task ends with no dialog or message.
                if (info.canUpgrade()) {
                    DialogResultHolder holder = PromptDialogs.createUpgradeDialog();
                    switch (holder.getResult()) {
                    case BUTTON_POSITIVE:
                        activity.startActivity(new Intent(activity, TermUpgradeActivity.class));
                        break;
                    default:
                        break;
                    }
                }

            }
        }
    }

}
