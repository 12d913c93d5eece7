/*
 * Finishes the register activity when the back control is clicked; no form input is saved here.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class RegisterBackListener implements android.view.View.OnClickListener {
	final RegisterActivity activity;

	RegisterBackListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
