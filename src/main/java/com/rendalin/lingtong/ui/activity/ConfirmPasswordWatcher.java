package com.rendalin.lingtong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the submit button based on the length of the confirmation field.
 */
class ConfirmPasswordWatcher implements TextWatcher {
	final ModifyWIFIPasswdActivity activity;
	
	ConfirmPasswordWatcher(ModifyWIFIPasswdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s,int start,int before,int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s,int start,int count,int after) {
		final String oldStr = activity.oldPasswdEdit.getText().toString();
		final String againStr = activity.againPasswdEdit.getText().toString();
		// The button stays disabled while the text after this edit has 7 or fewer characters. s holds
		// the text as it was before this edit.
		if (s.length() - count + after <= 7 || oldStr == null || againStr == null) {
			activity.rightButton.setEnabled(false);
		} else {
			activity.rightButton.setEnabled(true);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
