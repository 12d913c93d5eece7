/*
 * Handles taps on cluster markers, whose title holds the cluster index. A cluster with more than
 * one point goes to the fragment's cluster handler; a single point opens its info window.
 */
package com.rendalin.lingtong.ui.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.rendalin.lingtong.ui.offline.CityMarker;

import java.util.List;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final RecorderMapFragment fragment;

    MarkerClickListener(RecorderMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        fragment.baiduMap.hideInfoWindow();
        // Marker titles must parse as an integer index into clusters.
        List<CityMarker> clusterMarkers = fragment.clusters.get(Integer.parseInt(marker.getTitle()));

        if (clusterMarkers.size() > 1) {
            fragment.onClusterMarkerClick(marker, Integer.parseInt(marker.getTitle()));
        } else {
            int index = Integer.parseInt(marker.getTitle());
            CityMarker point = fragment.clusters.get(index).get(0);
            fragment.showPointWindow(marker, point.getInfo());
        }
        // Returning true marks the click as handled by this listener.
        return true;
    }

}
