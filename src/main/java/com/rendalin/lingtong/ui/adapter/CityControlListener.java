/*
 * Click listener for an offline-map city row: each click posts code 1004 to the owning
 * MapDownloadAdapter's handler, with the element's city ID in arg1, so the work happens wherever
 * that handler runs.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class CityControlListener implements View.OnClickListener {
	
	final MapDownloadAdapter owner;
	
	final MKOLUpdateElement element;
	
	CityControlListener(MapDownloadAdapter owner, MKOLUpdateElement element) {
		this.owner = owner;
		this.element = element;
	}

	@Override
	public void onClick(View v) {
		Message msg = owner.handler.obtainMessage();
		msg.what = 1004;
		msg.arg1 = element.cityID;
		msg.sendToTarget();
	}
	
}
