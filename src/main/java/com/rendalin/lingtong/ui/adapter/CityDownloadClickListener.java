/*
 * Click handler for a city's status label that holds the task and record bound when the row was
 * drawn, asks the adapter to start or pause that city's download, then messages the adapter's
 * handler.
 */
package com.rendalin.lingtong.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.rendalin.lingtong.ui.offline.OfflineTask;

class CityDownloadClickListener implements OnClickListener {
	final MapCityAdapter adapter;
	final OfflineTask city;
	final MKOLSearchRecord record;

	CityDownloadClickListener(MapCityAdapter adapter, OfflineTask city, MKOLSearchRecord record) {
		this.adapter = adapter;
		this.city = city;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleDownload(city, record);
		// ask the owner to refresh the city list
		adapter.handler.sendEmptyMessage(1000);
	}
}
