/*
 * Runnable that DialogHelper.waitForChoice posts to the UI thread. Its run method builds a
 * cancelable dialog in which one DialogWaiter handles the positive button, the negative button and
 * cancel. Any outcome therefore records a ButtonChoice and wakes the blocked caller.
 */
package com.rendalin.lingtong.ui.util;

final class ChoiceDialogTask implements Runnable {

	final String title;

	final String message;

	final String positiveLabel;

	final DialogHelper.DialogWaiter waiter;

	final String negativeLabel;

	ChoiceDialogTask(String title, String message, String positiveLabel,
			DialogHelper.DialogWaiter waiter, String negativeLabel) {

		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.waiter = waiter;
		this.negativeLabel = negativeLabel;
	}

	@Override
	public void run() {
		DialogHelper.createDialog(title, message, positiveLabel, waiter,
				negativeLabel, waiter, waiter, true);
	}

}
