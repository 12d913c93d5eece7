/*
 * Finishes the recorder activity when the close control is clicked, with no other action.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

class RecorderCloseListener implements android.view.View.OnClickListener {
	final RecorderByCarActivity activity;

	RecorderCloseListener(RecorderByCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
