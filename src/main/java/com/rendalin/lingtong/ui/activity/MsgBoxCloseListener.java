/*
 * Closes the message box on click and reports RESULT_OK to the activity that started it for a
 * result.
 */
package com.rendalin.lingtong.ui.activity;

import android.app.Activity;
import android.view.View;

class MsgBoxCloseListener implements View.OnClickListener {
	final MsgBoxActivity activity;
	
	MsgBoxCloseListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The result has to be set before finish so the caller receives it.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
