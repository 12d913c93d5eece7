/*
 * Creates and shows the app's update, upgrade and download prompts, each returning the
 * DialogResultHolder from which the caller reads the user's choice. Two factories configure an
 * UpdateDialog obtained from PromptDialog.instantiate. The other four call
 * PromptDialog.showConfirm with four strings taken from the application context's resources. Each
 * upgrade or download pair differs only in its last string, either the seven-day hint or cancel.
 */
package com.rendalin.lingtong.ui.util;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.update.DialogResultHolder;
import com.rendalin.lingtong.ui.view.PromptDialog;
import com.rendalin.lingtong.ui.view.UpdateDialog;

/** 
 * 用于创建常用的提示对话框
*/
public class PromptDialogs {

    /**
     * Both update-dialog factories differ only in the flag passed to setShowIgnore. The caller
     * reads the user's choice from the holder that showAndWait returns.
     */
    public static DialogResultHolder createCancelableDialog() {
        // The cast assumes instantiate returns an instance of the class it is given; anything else
        // throws ClassCastException.
        UpdateDialog dialog = (UpdateDialog) PromptDialog.instantiate(UpdateDialog.class);
        dialog.setShowIgnore(true);
        return PromptDialog.showAndWait(dialog);
    }
    
    public static DialogResultHolder createNonCancelableDialog() {
        UpdateDialog dialog = (UpdateDialog) PromptDialog.instantiate(UpdateDialog.class);
        dialog.setShowIgnore(false);
        return PromptDialog.showAndWait(dialog);
    }

    public static DialogResultHolder createUpgradeDialogWithSevenDayOption() {
        // Strings come from App's application context on every call, so no activity is needed and
        // the current locale's resources apply. The upgrade pair shares the warning title and the
        // new-term upgrade text.
        return PromptDialog.showConfirm(App.getAppContext().getResources().getString(R.string.warning_hint), App.getAppContext()
                .getResources().getString(R.string.new_term_upgrade_hint),
                App.getAppContext().getResources().getString(R.string.upgrade_hint),
                App.getAppContext().getResources().getString(R.string.not_show_seven_day_hint));
    }

    public static DialogResultHolder createUpgradeDialog() {
        return PromptDialog.showConfirm(App.getAppContext().getResources().getString(R.string.warning_hint), App.getAppContext()
                .getResources().getString(R.string.new_term_upgrade_hint),
                App.getAppContext().getResources().getString(R.string.upgrade_hint),
                App.getAppContext().getResources().getString(R.string.cancel));
    }

    public static DialogResultHolder createDownloadDialogWithSevenDayOption() {
        // The download pair uses the download title, the new-term package text and the ensure
        // label.
        return PromptDialog.showConfirm(App.getAppContext().getResources().getString(R.string.download_hint), App.getAppContext()
                .getResources().getString(R.string.new_term_package_hint),
                App.getAppContext().getResources().getString(R.string.ensure_hint),
                App.getAppContext().getResources().getString(R.string.not_show_seven_day_hint));
    }

    public static DialogResultHolder createDownloadDialog() {
        return PromptDialog.showConfirm(App.getAppContext().getResources().getString(R.string.download_hint), App.getAppContext()
                .getResources().getString(R.string.new_term_package_hint),
                App.getAppContext().getResources().getString(R.string.ensure_hint),
                App.getAppContext().getResources().getString(R.string.cancel));
    }
}
