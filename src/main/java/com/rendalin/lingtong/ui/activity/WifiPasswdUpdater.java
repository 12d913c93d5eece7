/*
 * Sends the new Wi-Fi password to ServiceHub.setWifiPassword and forwards the ack code to the
 * activity handler as what.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.InitConfig;
import com.rendalin.lingtong.service.result.ResetAck;

class WifiPasswdUpdater implements Runnable {
	final WifiPasswdSubmitListener owner;
	
	WifiPasswdUpdater(WifiPasswdSubmitListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		InitConfig cfg = new InitConfig();
		// The field is read when the thread runs, not when submit checked it, so edits made in
		// between are what gets sent.
		cfg.setName(owner.activity.newPasswdEdit.getText().toString());
		ResetAck data = ServiceHub.getInstance().setWifiPassword(cfg);
		// Only the code is sent, and WifiPasswdHandler treats 0 as success.
		owner.activity.handler.sendEmptyMessage(data.getCode());
	}
}
