/*
 * Applies zoom presses to the Baidu map one level at a time, then gives the map's resulting zoom
 * to the zoom control so it can update its buttons.
 */
package com.rendalin.lingtong.ui.activity;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.rendalin.lingtong.ui.view.ZoomControlView;

class OrientationZoomListener implements ZoomControlView.ZoomListener {
	final OrientationActivity activity;

	OrientationZoomListener(OrientationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onZoomOut() {
		activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
		activity.zoomControl.updateZoomButtons(activity.baiduMap.getMapStatus().zoom);
	}

	@Override
	public void onZoomIn() {
		activity.baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
		activity.zoomControl.updateZoomButtons(activity.baiduMap.getMapStatus().zoom);
	}
}
