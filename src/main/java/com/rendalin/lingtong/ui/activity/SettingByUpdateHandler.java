/*
 * Maps update-state codes posted by the settings screen onto its terminal and app hint views,
 * using string resources only. MSG_TOAST shows a toast instead, and MSG_REFRESH_STATE hands
 * control back to the activity. Most codes set one fixed hint. MSG_TERM_NEW_VERSION and
 * MSG_APP_DOWNLOADING choose between two hints by checking whether obj is Boolean.TRUE. Codes not
 * listed are ignored.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * Runs on the looper of the thread that created it and turns update messages into hint text. The
 * MSG_TERM_* codes write the terminal hint; the MSG_APP_* codes write the app hint.
 */
class SettingByUpdateHandler extends Handler {
    /**
     * Owner of the two hint views and the resources that each case reads; every case touches its
     * views, so messages must be handled where those views may be changed.
     */
    final SettingByUpdateActivity activity;

    SettingByUpdateHandler(SettingByUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case SettingByUpdateActivity.MSG_TERM_DISCONNECTED:
            activity.termVersionHint.setText(activity.getResources().getString(R.string.disconnet_hint));
            break;
        case SettingByUpdateActivity.MSG_TERM_UPGRADING:
            // The upgrading code shows the same newest-version hint that MSG_APP_UPGRADE_FINISH
            // gives the app line.
            activity.termVersionHint.setText(activity.getResources().getString(R.string.newest_version_hint));
            break;
        case SettingByUpdateActivity.MSG_TERM_NEW_VERSION: {
            // True shows the downloading hint; false, or the version text the activity posts,
            // the new-version hint.
            boolean isCompleted = Boolean.TRUE.equals(msg.obj);
            activity.termVersionHint.setText(
                    isCompleted ? activity.getResources().getString(R.string.downloading_hint)
                            : activity.getResources().getString(R.string.new_version_hint));
            break;
        }
        case SettingByUpdateActivity.MSG_TERM_UPGRADE_READY:
            activity.termVersionHint.setText(
                    activity.getResources().getString(R.string.newest_version_has_download_hint));
            break;

        case SettingByUpdateActivity.MSG_APP_UPGRADE_READY:
            activity.appVersionHint
                    .setText(activity.getResources().getString(R.string.newest_version_has_download_hint));
            break;
        case SettingByUpdateActivity.MSG_APP_NEW_VERSION:
            activity.appVersionHint.setText(activity.getResources().getString(R.string.new_version_hint));
            break;
        case SettingByUpdateActivity.MSG_APP_UPGRADE_FINISH:
            activity.appVersionHint.setText(activity.getResources().getString(R.string.newest_version_hint));
            break;
        case SettingByUpdateActivity.MSG_APP_DOWNLOADING: {
            // Boolean.TRUE.equals sends a null or non-Boolean obj to the new-version hint instead
            // of throwing.
            boolean isCompleted = Boolean.TRUE.equals(msg.obj);
            activity.appVersionHint.setText(
                    isCompleted ? activity.getResources().getString(R.string.downloading_hint)
                            : activity.getResources().getString(R.string.new_version_hint));
            break;
        }
        case SettingByUpdateActivity.MSG_TOAST: {
            // MSG_TOAST carries an optional toast text; a null obj shows nothing.
            if (null != msg.obj)
                ToastUtil.showShort(msg.obj.toString());
            break;
        }
        // Gives the same result as MSG_APP_DOWNLOADING with TRUE, but obj is not read.
        case SettingByUpdateActivity.MSG_APP_PACKAGE_DOWNLOADING:
            activity.appVersionHint.setText(activity.getResources().getString(R.string.downloading_hint));
            break;
        case SettingByUpdateActivity.MSG_TERM_PACKAGE_DOWNLOADING:
            activity.termVersionHint.setText(activity.getResources().getString(R.string.downloading_hint));
            break;
        // Instead of setting one hint, this asks the activity to re-read the whole update state.
        case SettingByUpdateActivity.MSG_REFRESH_STATE:
            activity.refreshUpdateState();
            break;
        default:
            break;
        }
    }
}
