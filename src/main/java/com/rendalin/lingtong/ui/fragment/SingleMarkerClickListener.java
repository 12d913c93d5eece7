/*
 * Opens the info window of a single track point when its marker is tapped; the marker title holds
 * the point's index into trackPoints, and returning true marks the click as handled.
 */
package com.rendalin.lingtong.ui.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.rendalin.lingtong.ui.offline.CityMarker;

class SingleMarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final RecorderMapFragment fragment;

    SingleMarkerClickListener(RecorderMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        fragment.baiduMap.hideInfoWindow();
        int index = Integer.parseInt(marker.getTitle());
        CityMarker point = fragment.trackPoints.get(index);
        fragment.showPointWindow(marker, point.getInfo());

        return true;
    }

}
