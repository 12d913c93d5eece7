/*
 * Runnable that DialogHelper.waitForConfirm posts to the UI thread. Its run method builds a
 * cancelable dialog with the waiter as the listener for both buttons and for cancel. Every outcome
 * therefore sets the confirmed flag and notifies the waiting thread.
 */
package com.rendalin.lingtong.ui.util;

final class ConfirmDialogTask implements Runnable {

	final String title;

	final String message;

	final String positiveLabel;

	final DialogHelper.DialogWaiter waiter;

	final String negativeLabel;

	ConfirmDialogTask(String title, String message, String positiveLabel,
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
