/*
 * Drives the map's zoom buttons. Each press steps the map zoom by one level and updates the button
 * states. When the level read back differs from the fragment's stored zoomLevel, it clears the map
 * and redraws clusters, polylines and markers.
 */
package com.rendalin.lingtong.ui.fragment;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.rendalin.lingtong.ui.view.ZoomControlView;

class MapZoomListener implements ZoomControlView.ZoomListener {

    final RecorderMapFragment fragment;

    MapZoomListener(RecorderMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onZoomOut() {
        fragment.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        // The zoom is read back from the map after setMapStatus, so the comparison uses the level
        // the map reports.
        float zoom = fragment.baiduMap.getMapStatus().zoom;
        fragment.zoomControlView.updateZoomButtons(zoom);

        // The float is compared with the int level; for example, 12.5 against 12 counts as
        // changed, and zoomLevel then stores 12.
        if (zoom != fragment.zoomLevel) {
            fragment.zoomLevel = (int) zoom;

            fragment.clearMap();

            fragment.buildClusters(true);
            fragment.drawPolylines();
            fragment.drawClusterMarkers();
        }
    }

    @Override
    public void onZoomIn() {
        fragment.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        fragment.zoomControlView.updateZoomButtons(fragment.baiduMap.getMapStatus().zoom);

        float zoom = fragment.baiduMap.getMapStatus().zoom;

        fragment.zoomControlView.updateZoomButtons(zoom);

        if (zoom != fragment.zoomLevel) {
            fragment.zoomLevel = (int) zoom;

            fragment.clearMap();

            fragment.buildClusters(true);
            fragment.drawPolylines();
            fragment.drawClusterMarkers();
        }
    }

}
