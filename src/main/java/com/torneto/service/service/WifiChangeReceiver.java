package com.torneto.service.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torneto.service.util.Logger;
import com.torneto.service.util.NetUtil;

public class WifiChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // do notification
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelable = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (parcelable != null) {
                NetworkInfo networkInfo = (NetworkInfo)parcelable;
                Logger.log("wifi state changed:%s", networkInfo.getState());

                // States between connected and disconnected, such as connecting, are only logged
                // and cause no call.
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    parcelable = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    if (parcelable != null) {
                        final WifiInfo wifiInfo = (WifiInfo) parcelable;
                        String wifiName = wifiInfo.getSSID();
                        String wifiIP = NetUtil.intToIp(wifiInfo.getIpAddress());
                        
                        Logger.log("connect to wifi:%s, ip:%s", wifiName, wifiIP);
                        
                        notifyService(wifiName, wifiIP);
                    }
                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    Logger.log("disconnect wifi");
                    
                    // disconnect
                    notifyService(null, null);
                }
            }
        }
    }

    private void notifyService(String wifiName, String wifiIP) {

    	String specialIP = "0.0.0.0";
    	if (TextUtils.equals(specialIP, wifiIP)) {
    		Logger.verbose("special ip : 0.0.0.0 ignore");
    	} else {
    		Service service = Service.getInstance();
            TermManager termManager = service.getTermManager();
            // A null name marks the disconnect path from onReceive.
            if (wifiName != null) {
                termManager.connectWifi(wifiName, wifiIP);
            } else {
                termManager.disconnectWifi();
            }
    	}
    }
}
