package com.rendalin.lingtong.ui.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Lets the screen of one activity follow the way the phone is held, or turns it on request.
 */
public class ScreenOrientationUtil {
    private static ScreenOrientationUtil instance;
    private Activity activity;

    public static synchronized ScreenOrientationUtil getInstance() {
        if (instance == null) {
            instance = new ScreenOrientationUtil();
        }
        return instance;
    }

    /**
     * From now on the activity's screen turns with the phone.
     */
    public void start(Activity activity) {
        this.activity = activity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * The screen keeps the orientation it has now.
     */
    public void stop() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * Turns the screen from portrait to landscape or back.
     */
    public void toggleScreen() {
        if (activity != null) {
            boolean isLand = activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(isLand ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
