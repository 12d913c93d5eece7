package com.rendalin.lingtong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rendalin.lingtong.App;

public class NetworkUtil {
    /**
     * Check whether the active network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        final NetworkInfo info = getActiveNetworkInfo(context);
        return info != null ? info.isAvailable() : false;
    }

    public static boolean isNetworkAvailable() {

        Context ctx = App.getAppContext();
        final NetworkInfo info = getActiveNetworkInfo(ctx);
        return info != null ? info.isAvailable() : false;
    }

    /**
     * Check if there is any connectivity to a Wifi network
     */
    public static boolean isWifiConnected(Context context) {

        final NetworkInfo info = getActiveNetworkInfo(context);

        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Check if there is any connectivity to a mobile network
     */
    public static boolean isMobileConnected(Context context) {

        final NetworkInfo info = getActiveNetworkInfo(context);

        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Get the network info
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    // convert int to ip format
    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
