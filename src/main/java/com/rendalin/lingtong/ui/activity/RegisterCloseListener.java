/*
 * Finishes the register activity when the close control is clicked, with no other work on that
 * click.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class RegisterCloseListener implements android.view.View.OnClickListener {
	final RegisterActivity activity;

	RegisterCloseListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
