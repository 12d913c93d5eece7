/*
 * Looks up the device location through ServiceHub and stores it on the activity after MapUtils
 * converts it. It then sends 0 to the handler, or 1 when nothing was located.
 */
package com.rendalin.lingtong.ui.activity;

import android.location.Location;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.result.LocationResult;
import com.rendalin.lingtong.ui.util.geo.MapUtils;

class OrientationLocateTask implements Runnable {
	final OrientationActivity activity;

	OrientationLocateTask(OrientationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LocationResult response = ServiceHub.getInstance().getLocation();
		if (response.isLocated()) {
			Location location = response.getLocation();
			// Written before the message is sent, so the handler can read it.
			activity.location = MapUtils.convertLocation(location);
			activity.handler.sendEmptyMessage(0);
		} else {
			activity.handler.sendEmptyMessage(1);
		}
	}

}
