/*
 * Title-bar checkbox click for the message box: the first click enters batch mode and shows the
 * operation bar, and each later click flips select-all for every row.
 */
package com.rendalin.lingtong.ui.activity;

import android.view.View;

import com.rendalin.lingtong.R;

class MsgBoxSelectAllListener implements View.OnClickListener {
	final MsgBoxActivity activity;
	
	MsgBoxSelectAllListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.batchMode) {
			activity.allSelected =  !activity.allSelected;
			activity.titleBar.setCheckBoxChecked(activity.allSelected);
			// batchMode is always true in this branch, so the adapter is kept in selection mode
			// before selectAll runs.
			activity.messageAdapter.setSelectionMode(activity.batchMode);
			activity.messageAdapter.selectAll(activity.allSelected);
			activity.messageAdapter.notifyDataSetChanged();
		} else {
			activity.titleBar.setCheckBox(activity.getResources().getString(R.string.select_all));
			activity.showOperationBar();
			// The flag is set last, so toggling starts only from the next click.
			activity.batchMode = true;
		}
	}
}
