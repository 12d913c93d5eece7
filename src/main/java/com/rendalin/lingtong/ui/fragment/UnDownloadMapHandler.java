/*
 * On UPDATE_MSG, fetches all update info from the offline map, then walks the offline-map fragment
 * through reloading and redrawing its city lists and current-city status; any other code is
 * ignored.
 */
package com.rendalin.lingtong.ui.fragment;

import android.os.Handler;
import android.os.Message;

class UnDownloadMapHandler extends Handler {

    final UnDownloadMapFragment fragment;

    UnDownloadMapHandler(UnDownloadMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UnDownloadMapFragment.UPDATE_MSG:
                fragment.updateElements = fragment.offlineMap.getAllUpdateInfo();
                fragment.updateStatusMap(fragment.updateElements);

                fragment.addSearchWatcher();

                // Each refresh call reads the fragment field that its preceding call works on, so
                // keep each pair in this order.
                fragment.loadAllCities();
                fragment.refreshAllCities(fragment.allCities);

                fragment.loadHotCities();
                fragment.refreshHotCities(fragment.hotCities);

                fragment.refreshCurrentStatus();
                fragment.refreshCurrentItem(fragment.currentItem);

                fragment.searchCurCities(fragment.currentCity);
                fragment.refreshCurCities(fragment.curCities);

                break;

            default:
                break;
        }
    }

}
