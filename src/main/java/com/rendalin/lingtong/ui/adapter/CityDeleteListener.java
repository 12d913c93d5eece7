/*
 * Click listener for a downloaded city's delete label: each click posts code 1003 to the owning
 * CityListAdapter's handler, with the element's city ID in arg1, so the removal happens wherever
 * that handler runs.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

class CityDeleteListener implements View.OnClickListener {
	
	final CityListAdapter owner;
	
	final MKOLUpdateElement element;
	
	CityDeleteListener(CityListAdapter owner, MKOLUpdateElement element) {
		this.owner = owner;
		this.element = element;
	}

	@Override
	public void onClick(View v) {
		Message msg = owner.handler.obtainMessage();
		msg.what = 1003;
		msg.arg1 = element.cityID;
		msg.sendToTarget();
	}
	
}
