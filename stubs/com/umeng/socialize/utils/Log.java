// Stand-in for the Umeng social share SDK (com.umeng.socialize), which Umeng ships outside Maven
// Central. Written for this app: no sign-in, no network; this log just forwards to android.util.Log.
package com.umeng.socialize.utils;

/** The SDK's debug log; forwards to android.util.Log. */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
