/*
 * Sends the duration chosen by the clicked row to ServiceHub.setShootingTime, logs the ack
 * description and posts the ack code to the activity handler for ShootingTimeHandler.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.CountRequest;
import com.rendalin.lingtong.service.result.AckH;
import com.rendalin.lingtong.util.Logger;

class ShootingTimeUpdater implements Runnable {
	final ModifyShootingTimeActivity activity;
	final View view;
	
	ShootingTimeUpdater(ModifyShootingTimeActivity activity,View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public void run() {
		CountRequest req = new CountRequest();
		// The one-minute row sends 60 seconds and stores 1, the two-minute row 120 and 2, and any
		// other view 180 and 3.
		if(view.getId() == R.id.rl_one_min) {
			req.setCount(60);//秒
			// shootingTime changes before the request, so it keeps the new value even when the ack
			// reports failure.
			activity.shootingTime = 1;
		}else if(view.getId() == R.id.rl_two_min) {
			req.setCount(120);//秒
			activity.shootingTime = 2;
		} else {
			req.setCount(180);//秒
			activity.shootingTime = 3;
		}
		
		AckH data = ServiceHub.getInstance().setShootingTime(req);
		Logger.info("modify duration, result:%s",data.getDescription());
		
		Message msg = new Message();
		// The ack code becomes what, so 0 means success to the handler.
		msg.what = data.getCode();
		activity.handler.sendMessage(msg);
	}
}
