/*
 * Posts status bar notifications that open an activity when tapped, each with the app icon, the
 * app name as title, the content as ticker and text, auto-cancel and the default sound. The static
 * counter gives each notification a new id, so new ones are added next to earlier ones rather than
 * replacing them. The second overload also stores id in the intent under the extra named by type
 * and uses it as the PendingIntent request code. cancelAll removes every notification the app has
 * posted.
 */
package net.cyrano.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.cyrano.R;

/**
 * 自定义 Notification
 */
public class NotificationUtil {
	// 通知栏消息Id
	private static int notificationID = 0;

	/**
	 * 发布自定义通知
	 * @param context
	 * @param cls
	 * @param content
	 */
	public static void showNotification(Context context,
			Class<?> cls, String content) {
		Intent intent = new Intent(context, cls);
		// With request code 0 and no flags, every call for the same class gets an equal
		// PendingIntent, which is enough here because this intent carries no extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher) // 通知显示在状态栏的小图标
				.setTicker(content) // 状态栏标题
				.setWhen(System.currentTimeMillis()) // 显示的时间
				.setContentTitle(context.getText(R.string.app_name))
				// 标题
				.setContentText(content).setContentIntent(contentIntent)
				.getNotification();
		// Assigned rather than OR-ed, so these values replace any flags the builder set.
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 可位或上多个参数设定通知行为
		notification.defaults = Notification.DEFAULT_SOUND; // 引发声音
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The counter only grows while the process lives and starts again at 0 in a new process,
		// where an id may match a notification still shown and replace it.
		notificationManager.notify(notificationID++, notification);
	}

	/**
	 * 发布自定义通知
	 * @param context
	 * @param cls
	 * @param content
	 * @param type
	 * @param id
	 */
	public static void showNotification(Context context,
			Class<?> cls, String content, String type, long id) {
		// type is the extra's key and id its long value.
		Intent intent = new Intent(context, cls).putExtra(type, id);
		// id is cut to int for the request code; FLAG_UPDATE_CURRENT writes the new extras into a
		// matching PendingIntent, so different ids keep separate intents and a repeated id carries
		// the latest value.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher) // 通知显示在状态栏的小图标
				.setTicker(content) // 状态栏标题
				.setWhen(System.currentTimeMillis()) // 显示的时间
				.setContentTitle(context.getText(R.string.app_name))
				// 标题
				.setContentText(content).setContentIntent(contentIntent)
				.getNotification();
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 可位或上多个参数设定通知行为
		notification.defaults = Notification.DEFAULT_SOUND; // 引发声音
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id still comes from the counter, not from id.
		notificationManager.notify(notificationID++, notification);
	}

	/**
	 * Clears all of this app's notifications, including ones posted outside this class.
	 */
	public static void cancelAll(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
