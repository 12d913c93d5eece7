/*
 * On cancel, stores the local app version as ignored when the dialog's ignore box is checked. It
 * then runs the dialog's cancel handling and closes it.
 */
package com.rendalin.lingtong.ui.view;

import android.view.View;

import com.rendalin.lingtong.PrefUtils;

class UpdateCancelClickListener implements View.OnClickListener
{
	final UpdateDialog dialog;

	UpdateCancelClickListener(UpdateDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		if (dialog.ignoreChecked)
		{
			String localVersionName = PrefUtils.getAppLocalVersion();
			PrefUtils.setAppUpdateIgnore(localVersionName);
		}
		dialog.onCancel();
		dialog.dismiss();
	}
}
