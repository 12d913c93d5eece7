/*
 * Click listener that finishes ModifyShootingTimeActivity without setting a result, so its caller
 * gets the default canceled result.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class ShootingTimeCloseListener implements View.OnClickListener {
	final ModifyShootingTimeActivity activity;
	
	ShootingTimeCloseListener(ModifyShootingTimeActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
