/*
 * Posts status-bar notifications that open MsgBoxActivity when tapped. The constructor builds one
 * shared Notification and fetches the system NotificationManager. Each showNotification call then
 * puts a custom layout with the given text on that same Notification and posts it under a random
 * id, so messages normally appear as separate entries rather than replacing each other.
 */
package com.rendalin.lingtong.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.activity.MsgBoxActivity;

import java.util.Random;

public class NotificationHelper {
	
	private Notification notification;
	private NotificationManager manager;
	
	public NotificationHelper() {
		initNotification();
	}
	
	private void initNotification(){
		// 设置通知
		if (notification == null) {
			// A random request code gives this PendingIntent its own identity, and
			// FLAG_UPDATE_CURRENT refreshes a matching one instead of failing.
			int requestCode = new Random().nextInt();
			// 点击跳转到Activity
			Intent notificationIntent = new Intent(App.getCurrentActivity(),
					MsgBoxActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(App.getAppContext(),
					requestCode, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification.Builder(App.getAppContext())
					.setContentTitle(App.getAppContext().getResources().getString(R.string.app_name)).setSmallIcon(R.drawable.ic_launcher)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent)
					.build();
			// Plain assignment replaces any flags the builder set, so tapping the entry removes
			// it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		
		if (manager == null) {
			manager = (NotificationManager) App.getAppContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		}
	}
	
	/**
	 * 消息推送
	 * */
	@SuppressWarnings("deprecation")
	public void showNotification(String content) {

		// A new random id per call gives each message its own entry, where a fixed id would
		// overwrite the previous one.
		int requestCode = new Random().nextInt();
		
		Context context = App.getAppContext();
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.message_notification);
		contentView.setTextViewText(R.id.iv_notification_name,
				context.getResources().getString(R.string.app_name));
		contentView.setTextViewText(R.id.iv_notification_content, content);
		// The shared Notification is changed in place, so it always carries the content view from
		// the latest call.
		notification.contentView = contentView;
		manager.notify(requestCode, notification);
	}
}
