package com.rendalin.lingtong.ui.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;

/**
 * Shows the download progress of the dashcam's upgrade package and of the app's new version as
 * two notifications, each removed when its download ends.
 */
public class ProgressDisplay {
	private static final int TERM_NOTIFICATION = 1;
	private static final int APP_NOTIFICATION = 2;

	/** Progress of the dashcam's upgrade package. */
	public static void update(long loaded, long size) {
		show(TERM_NOTIFICATION, R.string.term_package_downloading_hint, loaded, size);
	}

	public static void reset() {
		getManager().cancel(TERM_NOTIFICATION);
	}

	/** Progress of the app's new version. */
	public static void showProgress(long loaded, long size) {
		show(APP_NOTIFICATION, R.string.downloading_hint, loaded, size);
	}

	public static void clearProgress() {
		getManager().cancel(APP_NOTIFICATION);
	}

	/**
	 * In percent: 512 of 1024 bytes shows 50; an unknown size shows 0.
	 */
	@SuppressWarnings("deprecation")
	private static void show(int id, int textId, long loaded, long size) {
		Context context = App.getAppContext();
		int percent = size > 0 ? (int) (loaded * 100 / size) : 0;
		Notification notification = new Notification.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(textId))
				.setSmallIcon(R.drawable.ic_launcher)
				.setProgress(100, percent, false)
				.setOngoing(true)
				.build();
		getManager().notify(id, notification);
	}

	private static NotificationManager getManager() {
		return (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
