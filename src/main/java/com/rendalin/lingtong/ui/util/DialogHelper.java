/*
 * Shows warning, confirm and pairing dialogs on the current activity through one static
 * AlertDialog slot. Entry points that check the slot do nothing while it holds a dialog that is
 * still showing, so a new request is dropped, not queued. The ask methods are for background
 * threads. They post a dialog task to the UI thread, block on a DialogWaiter's lock until a button
 * or cancel notifies it, and then return the result the waiter recorded. The pairing dialog passes
 * a text view to a PairingCountdownTimer and keeps both in static fields.
 */
package com.rendalin.lingtong.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;

public class DialogHelper {

	/**
	 * Each create call overwrites this slot, so the guards and dismissDialog only see the most
	 * recent dialog.
	 */
	private static AlertDialog dialog;

	/**
	 * Pairing countdown length in milliseconds; 20000 / 1000 gives the 20 seconds shown in the
	 * first text.
	 */
	private static final long countdownMillis = 20000;
	private static TextView countdownView;
	private static PairingCountdownTimer countdownTimer;

	/**
	 * If a dialog is already visible it stays on screen and this message is discarded.
	 */
	public static void showWarning(String message) {
		if (dialog == null) {
			createWarningDialog(message);
		} else if (!dialog.isShowing()) {
			createWarningDialog(message);
		}
	}

	/**
	 * Behaves like showWarning; the dialog is still built on App.getCurrentActivity().
	 */
	public static void showWarningWithContext(Context context, String message) {
		if (dialog == null) {
			createWarningDialog(message);
		} else if (!dialog.isShowing()) {
			createWarningDialog(message);
		}
	}

	/**
	 * Builds a cancelable two-button dialog with no cancel listener, so closing it by back press
	 * or an outside touch calls neither click listener.
	 */
	public static void showConfirm(String title, String message,
			String positiveLabel, DialogInterface.OnClickListener positive,
			String negativeLabel, DialogInterface.OnClickListener negative) {
		if (dialog == null) {
			showCancelableDialog(title, message, positiveLabel, positive,
					negativeLabel, negative);
		} else if (!dialog.isShowing()) {
			showCancelableDialog(title, message, positiveLabel, positive,
					negativeLabel, negative);
		}
	}

	/**
	 * Same as showConfirm; the dialog attaches to App.getCurrentActivity().
	 */
	public static void showConfirmWithContext(Context context, String title,
			String message, String positiveLabel,
			DialogInterface.OnClickListener positive, String negativeLabel,
			DialogInterface.OnClickListener negative) {
		if (dialog == null) {
			showCancelableDialog(title, message, positiveLabel, positive,
					negativeLabel, negative);
		} else if (!dialog.isShowing()) {
			showCancelableDialog(title, message, positiveLabel, positive,
					negativeLabel, negative);
		}
	}

	/**
	 * Like showConfirm, but the cancel listener lets a back press or an outside touch be handled
	 * on its own.
	 */
	public static void showCancelableConfirm(String title, String message,
			String positiveLabel, DialogInterface.OnClickListener positive,
			String negativeLabel, DialogInterface.OnClickListener negative,
			DialogInterface.OnCancelListener cancel) {
		if (dialog == null) {
			showDialogWithCancelListener(title, message, positiveLabel,
					positive, negativeLabel, negative, cancel);
		} else if (!dialog.isShowing()) {
			showDialogWithCancelListener(title, message, positiveLabel,
					positive, negativeLabel, negative, cancel);
		}
	}

	/**
	 * Blocks the calling thread until the user answers. Calling it on the UI thread would block
	 * the very thread that has to deliver the click. The title comes from the warning_hint string.
	 */
	public static ButtonChoice askChoice(String message, String positiveLabel,
			String negativeLabel) {
		// Returned unchanged when another dialog is already showing and no prompt appears.
		ButtonChoice choice = ButtonChoice.CANCEL;
		String title = App.getAppContext().getResources()
				.getString(R.string.warning_hint);
		if (dialog == null) {
			choice = waitForChoice(title, message, positiveLabel, negativeLabel);
		} else if (!dialog.isShowing()) {
			choice = waitForChoice(title, message, positiveLabel, negativeLabel);
		}
		return choice;
	}

	public static boolean askConfirm(String message, String positiveLabel,
			String negativeLabel) {
		// Stays false when an existing dialog prevents the prompt.
		boolean confirmed = false;
		String title = App.getAppContext().getResources()
				.getString(R.string.warning_hint);
		if (dialog == null) {
			confirmed = waitForConfirm(title, message, positiveLabel,
					negativeLabel);
		} else if (!dialog.isShowing()) {
			confirmed = waitForConfirm(title, message, positiveLabel,
					negativeLabel);
		}

		return confirmed;
	}

	/**
	 * The title is the fixed "Warning" and no buttons are added, so it closes only by cancel or
	 * dismissDialog.
	 */
	private static void createWarningDialog(String message) {
		dialog = new AlertDialog.Builder(App.getCurrentActivity(),
				AlertDialog.THEME_HOLO_LIGHT).create();
		dialog.setTitle("Warning");
		dialog.setMessage(message);
		dialog.show();
	}

	public static void showCancelableDialog(String title, String message,
			String positiveLabel, DialogInterface.OnClickListener positive,
			String negativeLabel, DialogInterface.OnClickListener negative) {
		createDialog(title, message, positiveLabel, positive, negativeLabel,
				negative, null, true);
	}

	public static void showDialogWithCancelListener(String title,
			String message, String positiveLabel,
			DialogInterface.OnClickListener positive, String negativeLabel,
			DialogInterface.OnClickListener negative,
			DialogInterface.OnCancelListener cancel) {
		createDialog(title, message, positiveLabel, positive, negativeLabel,
				negative, cancel, true);
	}

	/**
	 * The waiter's lock is held before posting. The UI thread's finish call needs that same lock
	 * and gets it only once wait() releases it, so no answer can be signalled before the wait
	 * starts. An interrupt is logged and the current flag, false by default, is returned.
	 */
	public static boolean waitForConfirm(String title, String message,
			String positiveLabel, String negativeLabel) {

		DialogWaiter waiter = new DialogWaiter();
		synchronized (waiter.getLock()) {
			App.getCurrentActivity().runOnUiThread(
					new ConfirmDialogTask(title, message, positiveLabel,
							waiter, negativeLabel));
			try {
				waiter.getLock().wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return waiter.isConfirmed();
		}
	}

	/**
	 * Same handshake as waitForConfirm but returns the recorded ButtonChoice, which is CANCEL if
	 * the wait is interrupted before an answer.
	 */
	public static ButtonChoice waitForChoice(String title, String message,
			String positiveLabel, String negativeLabel) {

		DialogWaiter waiter = new DialogWaiter();
		synchronized (waiter.getLock()) {
			App.getCurrentActivity().runOnUiThread(
					new ChoiceDialogTask(title, message, positiveLabel, waiter,
							negativeLabel));
			try {
				waiter.getLock().wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return waiter.getChoice();
		}
	}

	/**
	 * Back press and outside touch are disabled, so only the two buttons close it.
	 */
	public static void showNonCancelableDialog(String title, String message,
			String positiveLabel, DialogInterface.OnClickListener positive,
			String negativeLabel, DialogInterface.OnClickListener negative) {
		createDialog(title, message, positiveLabel, positive, negativeLabel,
				negative, null, false);
	}

	/**
	 * Replaces the static slot with a new dialog on App.getCurrentActivity(). It does not dismiss
	 * any earlier dialog, and it must run on the UI thread because it calls show().
	 */
	static void createDialog(String title, String message,
			String positiveLabel, DialogInterface.OnClickListener positive,
			String negativeLabel, DialogInterface.OnClickListener negative,
			DialogInterface.OnCancelListener cancel, boolean cancelable) {
		dialog = new AlertDialog.Builder(App.getCurrentActivity(),
				AlertDialog.THEME_HOLO_LIGHT).create();
		// One flag controls both back-press cancelling and outside-touch cancelling.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel,
				positive);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabel,
				negative);
		// A null listener here means cancelling just closes the dialog.
		dialog.setOnCancelListener(cancel);
		dialog.show();
	}

	/**
	 * Builds the pairing dialog on App.getCurrentActivity() unless a dialog is already showing.
	 */
	public static void showPairingDialog(Activity context) {
		if (dialog == null) {
			createPairingDialog(App.getCurrentActivity());
		} else if (!dialog.isShowing()) {
			createPairingDialog(App.getCurrentActivity());
		}
	}

	/**
	 * AlertDialog installs its own layout when it is first shown, so the window content is
	 * replaced only after show(). Outside touches are ignored, but a back press can still cancel.
	 */
	public static void createPairingDialog(Activity context) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口内容为布局
		window.setContentView(R.layout.dialog_control);
		countdownView = (TextView) window.findViewById(R.id.tv_dialog_content);
		// With 20000 ms the first text reads 20 seconds; the timer gets the same view, the total
		// and a 1000 ms interval.
		countdownView.setText("配对剩余时间：" + countdownMillis / 1000 + "秒");
		countdownTimer = new PairingCountdownTimer(countdownView,
				countdownMillis, 1000);
		countdownTimer.start();
	}

	/**
	 * The reference stays in the slot; after dismissal isShowing is false, so the next guarded
	 * show call goes ahead.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Links UI-thread dialog callbacks to a thread blocked in waitForConfirm or waitForChoice:
	 * each handler records a result and then notifies the lock. It can serve as a dialog button
	 * listener, a cancel listener or a View click listener.
	 */
	public static class DialogWaiter implements DialogInterface.OnCancelListener,
			DialogInterface.OnClickListener, View.OnClickListener {

		private Object lock = new Object();
		private boolean confirmed = false;
		private boolean dismissed = false;
		private ButtonChoice choice = ButtonChoice.CANCEL;

		public DialogWaiter() {
		}

		public Object getLock() {
			return lock;
		}

		/**
		 * The value is set before the notify so the woken thread reads it once it reacquires the
		 * lock; notify wakes only one thread, and one caller waits per waiter.
		 */
		public void finish(boolean confirmed) {
			this.setConfirmed(confirmed);
			synchronized (lock) {
				lock.notify();
			}
		}

		/**
		 * Same pattern as the boolean overload, for callers that read getChoice.
		 */
		public void finish(ButtonChoice choice) {
			this.setChoice(choice);
			synchronized (lock) {
				lock.notify();
			}

		}

		public void setConfirmed(boolean confirmed) {
			this.confirmed = confirmed;
		}

		public boolean isConfirmed() {
			return confirmed;
		}

		public boolean isDismissed() {
			return dismissed;
		}

		public void setDismissed(boolean dismissed) {
			this.dismissed = dismissed;
		}

		public ButtonChoice getChoice() {
			return choice;
		}

		public void setChoice(ButtonChoice choice) {
			this.choice = choice;
		}

		/**
		 * Both results are recorded, confirmed false and choice CANCEL. These also equal the
		 * defaults, so either kind of caller reads the right answer even if it wakes after the
		 * first notify.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			finish(false);
			finish(ButtonChoice.CANCEL);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				setConfirmed(true);
				finish(ButtonChoice.BUTTON_POSITIVE);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				finish(ButtonChoice.BUTTON_NEGATIVE);
				finish(false);
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.umeng_update_id_ok:
				finish(ButtonChoice.BUTTON_POSITIVE);
				finish(true);
				break;
			case R.id.umeng_update_id_cancel:
				finish(false);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * CANCEL is also the result when no dialog could be shown or the user backed out.
	 */
	public enum ButtonChoice {
		BUTTON_POSITIVE, BUTTON_NEGATIVE, CANCEL, BUTTON_NEGATIVE_IGNORE
	};

}
