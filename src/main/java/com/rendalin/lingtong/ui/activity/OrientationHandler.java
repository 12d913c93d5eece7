/*
 * Reacts to the result of a location lookup on the orientation map. Code 0 means activity.location
 * was filled, and that point becomes the map's my-location data. On the first pass, while
 * needIntro is true, the handler also adds a draggable marker, starts a reverse geocode and
 * animates the map to zoom 17 there. Code 1 toasts the same failure text as a missing location.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.rendalin.lingtong.ui.util.ToastUtil;

class OrientationHandler extends Handler {
	final OrientationActivity activity;

	OrientationHandler(OrientationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 0:
			// A code 0 still ends here when location or mapView is null.
			if (activity.location == null || activity.mapView == null) {
				ToastUtil.showShort("无法获取设备GPS信息");
				return;
			}

			MyLocationData locationData = new MyLocationData.Builder().latitude(activity.location.latitude)
					.longitude(activity.location.longitude).build();
			activity.baiduMap.setMyLocationData(locationData);

			if (activity.needIntro) {
				if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}

				// Clearing the flag first means later fixes only move the my-location point, with
				// no new marker or geocode.
				activity.needIntro = false;

				MarkerOptions markerOptions = new MarkerOptions().position(activity.location).icon(activity.markerIcon)
						.zIndex(9).draggable(true);
				activity.baiduMap.addOverlay(markerOptions);

				MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(activity.location, 17);

				activity.geoCoder = GeoCoder.newInstance();
				activity.geoCoder.setOnGetGeoCodeResultListener(activity.geoCallback);
				activity.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(activity.location));
				activity.baiduMap.animateMapStatus(statusUpdate);
			}
			break;
		case 1:
			ToastUtil.showShort("无法获取设备GPS信息");
			break;
		default:
			break;
		}
	}

}
