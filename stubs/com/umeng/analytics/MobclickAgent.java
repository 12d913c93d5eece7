// Stand-in for Umeng analytics (com.umeng.analytics). The vendor SDK would start threads and
// report to Umeng's servers; this no-op version, written for this app, sends nothing.
package com.umeng.analytics;

import android.content.Context;

/** Analytics entry points the app calls. Every method does nothing. */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
