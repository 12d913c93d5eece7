/*
 * Tracks whether this app's process is in the foreground. It does this by scanning
 * ActivityManager's running processes for one named after the package with IMPORTANCE_FOREGROUND.
 * Both onResume and onPause recheck the state, and when it differs from the stored value, a
 * NotifyThread tells the listener.
 */
package com.rendalin.lingtong.service;

import android.app.ActivityManager;
import android.content.Context;

import com.rendalin.lingtong.App;

import java.util.List;

public class ForegroundMonitor {
    private boolean foreground = false;
    private ForegroundListener listener = null;

    public void onResume() {
        notifyIfChanged();
    }

    public void onPause() {
        notifyIfChanged();
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    private boolean checkForeground() {
        Context context = App.getAppContext();
        // A null process list from the ActivityManager counts as not in the foreground.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                if (appProcessInfo.processName.equals(packageName) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyIfChanged() {
        // The old value is read before the field is overwritten, so the comparison sees the
        // change.
        boolean lastState = isForeground();
        foreground = checkForeground();
        if (lastState != foreground) {
            // The listener is copied into a local, so the null check and the start both use the
            // same reference even if setListener runs between them.
            ForegroundListener listener = this.listener;
            if (listener != null) {
                // The listener runs on a new thread and reads isForeground when that thread runs,
                // so it can report a later value.
                new NotifyThread(this, listener).start();
            }
        }
    }

    public static interface ForegroundListener {
        void onStateChanged(boolean foreground);
    }
}
