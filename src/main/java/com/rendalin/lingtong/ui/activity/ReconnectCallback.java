/*
 * Confirm callback for SyncTermTimeDialog that asks the activity, reached through
 * MainMessageHandler, to sync the terminal's time.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.ui.view.SyncTermTimeDialog;

class ReconnectCallback implements SyncTermTimeDialog.SyncCallback {
	final MainMessageHandler handler;

	ReconnectCallback(MainMessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onConfirm() {
		handler.activity.syncTermTime();
	}
}
