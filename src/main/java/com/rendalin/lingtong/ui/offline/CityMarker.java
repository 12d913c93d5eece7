/*
 * Pairs a CityName with a Baidu map LatLng position; both fields stay null until the caller sets
 * them.
 */
package com.rendalin.lingtong.ui.offline;

import com.baidu.mapapi.model.LatLng;

public class CityMarker {
	
	private CityName info;
	private LatLng position;
	
	public CityName getInfo() {
		return info;
	}
	
	public void setInfo(CityName info) {
		this.info = info;
	}
	
	public LatLng getPosition() {
		return position;
	}
	
	public void setPosition(LatLng position) {
		this.position = position;
	}
}
