/*
 * Listens for Wi-Fi network state broadcasts and passes the changes on to the TerminalManager from
 * ServiceHub. A CONNECTED state reads the SSID and the IP from the WifiInfo extra and calls
 * connectWifi. A DISCONNECTED state calls disconnectWifi, and any other state is only logged.
 */
package com.rendalin.lingtong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.rendalin.lingtong.util.Logger;
import com.rendalin.lingtong.util.NetworkUtil;

public class WifiChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without the network-info extra is ignored.
            if (parcelable != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelable;
                Logger.info("wifi state changed:%s", networkInfo.getState());
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    parcelable = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    // If a connect broadcast has no WifiInfo extra, nothing is passed on.
                    if (parcelable != null) {
                        WifiInfo wifiInfo = (WifiInfo) parcelable;
                        // The SSID is passed as Android returns it, including any quotes around
                        // it.
                        String ssid = wifiInfo.getSSID();
                        // WifiInfo gives the address as an int, and NetworkUtil.intToIp turns it
                        // into text.
                        String myIp = NetworkUtil.intToIp(wifiInfo.getIpAddress());
                        Logger.info("connect to wifi:%s, ip:%s", ssid, myIp);
                        updateWifi(ssid, myIp);
                    }
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    Logger.info("disconnect wifi");
                    updateWifi(null, null);
                }
            }
        }
    }

    /**
     * A null ssid selects disconnectWifi; the TerminalManager is looked up from the ServiceHub
     * singleton on each call.
     */
    private void updateWifi(String ssid, String myIp) {
        TerminalManager terminalManager = ServiceHub.getInstance().getTerminalManager();
        if (ssid != null) {
            terminalManager.connectWifi(ssid, myIp);
        } else {
            terminalManager.disconnectWifi();
        }
    }
}
