package com.rendalin.lingtong.ui.view;

import android.widget.CompoundButton;

class UpdateCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final UpdateDialog dialog;

	UpdateCheckListener(UpdateDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		// Mirrors the checkbox into ignoreChecked, which the cancel listener reads.
		dialog.ignoreChecked = flag;
	}
}
