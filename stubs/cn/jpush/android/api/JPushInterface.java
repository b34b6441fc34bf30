// Stand-in for the JPush client: keeps the alias, tags and stopped state; push(...) (no network) hands a notification to the app as the broadcast its receiver handles and shows it, a tap on it sends the opened broadcast.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static boolean inited;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags = new LinkedHashSet<String>();
	private static int lastId;

	/**
	 * Only sets the flag push(...) checks; the JPush SDK's init also starts its push service.
	 */
	public static synchronized void init(Context context) {
		inited = true;
	}

	/**
	 * Ignores the flag, while the SDK switches its debug logging with it.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/** As in the SDK: null leaves the alias or the tags as they are; "" or an empty set clears them. */
	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags, Object callback) {
		if (alias != null) {
			JPushInterface.alias = alias;
		}
		if (tags != null) {
			JPushInterface.tags = new LinkedHashSet<String>(tags);
		}
	}

	/** No notification tray is drawn. */
	public static void setLatestNotifactionNumber(Context context, int maxNum) {
	}

	/**
	 * Does nothing; the SDK reports the open to its server.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}

	public static void clearNotificationById(Context context, int notificationId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	/** A push to an alias or tag (null: everyone); it reaches the app after init while not stopped. Returns whether it did. */
	public static synchronized boolean push(Context context, String target, String alert, String extra) {
		if (!inited || stopped || target != null && !target.equals(alias) && !tags.contains(target)) {
			return false;
		}
		lastId++;
		Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED)
				.setPackage(context.getPackageName()).putExtra(EXTRA_NOTIFICATION_ID, lastId)
				.putExtra(EXTRA_MSG_ID, String.valueOf(lastId)).putExtra(EXTRA_ALERT, alert).putExtra(EXTRA_EXTRA, extra);
		context.sendBroadcast(received);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent open = PendingIntent.getBroadcast(context, lastId, new Intent(received).setAction(ACTION_NOTIFICATION_OPENED),
				PendingIntent.FLAG_IMMUTABLE);
		nm.notify(lastId, new Notification.Builder(context, "jpush").setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager())).setContentText(alert)
				.setContentIntent(open).setAutoCancel(true).build());
		return true;
	}
}
