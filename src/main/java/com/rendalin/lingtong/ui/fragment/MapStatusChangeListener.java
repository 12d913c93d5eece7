/*
 * Reacts only when a map gesture finishes: it hides the info window and syncs the zoom buttons. It
 * rebuilds clusters, lines and markers only when the whole-number zoom level changed.
 */
package com.rendalin.lingtong.ui.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

    final RecorderMapFragment fragment;

    MapStatusChangeListener(RecorderMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        fragment.baiduMap.hideInfoWindow();

        // The cast truncates, so 12.7 becomes 12; moving within one integer level skips the
        // redraw.
        int zoom = (int)mapStatus.zoom;
        fragment.zoomControlView.updateZoomButtons(zoom);

        if (zoom != fragment.zoomLevel) {
            fragment.zoomLevel = zoom;
            fragment.clearMap();
            fragment.buildClusters(true);
            fragment.drawPolylines();
            fragment.drawClusterMarkers();
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

}
