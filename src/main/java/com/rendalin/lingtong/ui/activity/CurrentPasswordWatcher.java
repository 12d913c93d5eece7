package com.rendalin.lingtong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the submit button based on the length of the current-password field.
 */
class CurrentPasswordWatcher implements TextWatcher {
	final ModifyWIFIPasswdActivity activity;
	
	CurrentPasswordWatcher(ModifyWIFIPasswdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s,int start,int before,int count) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s,int start,int count,int after) {
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		final String oldStr = activity.oldPasswdEdit.getText().toString();
		final String newStr = activity.newPasswdEdit.getText().toString();
		// The button stays disabled while s has 7 or fewer characters. s holds the text as it is
		// after this edit.
		if (s.length() <= 7 || oldStr == null || newStr == null) {
			activity.rightButton.setEnabled(false);
		} else {
			activity.rightButton.setEnabled(true);
		}
	}
}
