/*
 * Click listener that closes OfflineMapActivity through finish, setting no result and changing no
 * other state.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class OfflineMapCloseListener implements android.view.View.OnClickListener {
	final OfflineMapActivity activity;
	
	OfflineMapCloseListener(OfflineMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
