/*
 * Runs the dialog's positive action and then dismisses the dialog when OK is tapped.
 */
package com.rendalin.lingtong.ui.view;

import android.view.View;

class UpdateOkClickListener implements View.OnClickListener
{
	final UpdateDialog dialog;

	UpdateOkClickListener(UpdateDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.onPositive();
		dialog.dismiss();
	}
}
