/*
 * On click, asks the CityExpandableAdapter to start or pause the city's download through
 * toggleDownload, then posts empty message 1000 to the adapter's handler.
 */
package com.rendalin.lingtong.ui.adapter;

import android.view.View;

import com.rendalin.lingtong.ui.offline.OfflineTask;

class CityDownloadListener implements View.OnClickListener {
	
	final CityExpandableAdapter owner;
	
	final OfflineTask city;
	
	CityDownloadListener(CityExpandableAdapter owner, OfflineTask city) {
		this.owner = owner;
		this.city = city;
	}

	@Override
	public void onClick(View v) {
		owner.toggleDownload(city);
		owner.handler.sendEmptyMessage(1000);
	}
	
}
