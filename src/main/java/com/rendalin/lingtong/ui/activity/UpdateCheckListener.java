/*
 * Decides whether an update check counts as cancelled by showing a prompt dialog, unless the local
 * version equals the stored ignored version, ignoring case.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.update.Cancellable;
import com.rendalin.lingtong.service.update.DialogResultHolder;
import com.rendalin.lingtong.ui.util.PromptDialogs;

class UpdateCheckListener implements Cancellable {
	final MainActivity activity;
	
	UpdateCheckListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean isCancelled() {
		boolean result = false;
		//如果跳过该版本，则不提示
		if(!PrefUtils.getAppLocalVersion().equalsIgnoreCase(PrefUtils.getAppUpdateIgnore())) {
			DialogResultHolder dialogRes = PromptDialogs.createCancelableDialog();
			// Only BUTTON_POSITIVE gives true; any other dialog result, or a skipped prompt,
			// leaves false.
			switch(dialogRes.getResult()) {
			case BUTTON_POSITIVE:
				result = true;
				break;
			}
		}
		return result;
	}
}
