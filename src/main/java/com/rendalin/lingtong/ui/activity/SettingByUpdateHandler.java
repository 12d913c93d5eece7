package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

/**
 * Runs on the looper of the thread that created it and turns update messages into hint text. Codes
 * 3–6 and 13 write the terminal hint; 7–10 and 12 write the app hint.
 */
class SettingByUpdateHandler extends Handler {
    final SettingByUpdateActivity activity;

    SettingByUpdateHandler(SettingByUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed fall through to default and are ignored.
        switch (msg.what) {
        case 3:
            activity.termVersionHint.setText(activity.getResources().getString(R.string.disconnet_hint));
            break;
        case 4:
            activity.termVersionHint.setText(activity.getResources().getString(R.string.newest_version_hint));
            break;
        case 5: {
            // True shows the downloading hint; false, or the version text the activity posts,
            // the new-version hint.
            boolean isCompleted = Boolean.TRUE.equals(msg.obj);
            activity.termVersionHint.setText(
                    isCompleted ? activity.getResources().getString(R.string.downloading_hint)
                            : activity.getResources().getString(R.string.new_version_hint));
            break;
        }
        case 6:
            activity.termVersionHint.setText(
                    activity.getResources().getString(R.string.newest_version_has_download_hint));
            break;

        case 7:
            activity.appVersionHint
                    .setText(activity.getResources().getString(R.string.newest_version_has_download_hint));
            break;
        case 8:
            activity.appVersionHint.setText(activity.getResources().getString(R.string.new_version_hint));
            break;
        case 9:
            activity.appVersionHint.setText(activity.getResources().getString(R.string.newest_version_hint));
            break;
        case 10: {
            boolean isCompleted = Boolean.TRUE.equals(msg.obj);
            activity.appVersionHint.setText(
                    isCompleted ? activity.getResources().getString(R.string.downloading_hint)
                            : activity.getResources().getString(R.string.new_version_hint));
            break;
        }
        case 11: {
            // Code 11 carries an optional toast text; a null obj shows nothing.
            if (null != msg.obj)
                ToastUtil.showShort(msg.obj.toString());
            break;
        }
        case 12:
            activity.appVersionHint.setText(activity.getResources().getString(R.string.downloading_hint));
            break;
        case 13:
            activity.termVersionHint.setText(activity.getResources().getString(R.string.downloading_hint));
            break;
        case 14:
            activity.refreshUpdateState();
            break;
        default:
            break;
        }
    }
}
