/*
 * Gates two upgrade prompts on a stored hint date: reset checks the terminal upgrade date and
 * isReady checks the package download date, each asking activity.isHintDue before any dialog is
 * made. A positive answer opens TermUpgradeActivity or makes isReady return true. A negative
 * answer saves a new hint date so the prompt waits. Any other answer leaves the stored date
 * unchanged.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.update.DialogResultHolder;
import com.rendalin.lingtong.service.update.Resettable;
import com.rendalin.lingtong.ui.util.PromptDialogs;

class UpgradeDialogListener implements Resettable {

    final MainActivity activity;

    UpgradeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        String date = PrefUtils.getUpgradeHintDate();
        if (activity.isHintDue(date)) {
            DialogResultHolder result = PromptDialogs.createUpgradeDialogWithSevenDayOption();
            switch (result.getResult()) {
                case BUTTON_POSITIVE:
                    activity.startActivity(new Intent(activity, TermUpgradeActivity.class));
                    break;
                case BUTTON_NEGATIVE:
                    MainActivity.saveUpgradeHintDate();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isReady() {
        String date = PrefUtils.getPackageUpgradeHintDate();
        if (activity.isHintDue(date)) {
            DialogResultHolder result = PromptDialogs.createDownloadDialogWithSevenDayOption();
            switch (result.getResult()) {
                case BUTTON_POSITIVE:
                    return true;
                case BUTTON_NEGATIVE:
                    MainActivity.savePackageUpgradeHintDate();
                    break;
                default:
                    break;
            }
        }
        // Also reached when the hint is not due, so false covers both a prompt that was not shown
        // and one that was declined or left unanswered.
        return false;
    }
}
