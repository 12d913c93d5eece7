/*
 * Holds which dialog button was chosen. The result starts as CANCEL and stays CANCEL until
 * setResult is called.
 */
package com.rendalin.lingtong.service.update;

public class DialogResultHolder {
	private ButtonResult result = ButtonResult.CANCEL;
	
	public static enum ButtonResult {
		BUTTON_POSITIVE,
		BUTTON_NEGATIVE,
		CANCEL
	}

	public void setResult(ButtonResult result) {
		this.result = result;
	}
	
	public ButtonResult getResult() {
		return result;
	}
}
