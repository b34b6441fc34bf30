// Stand-in for ShareSDK's entry point; setAccount and setFriends are the test hooks that set the account and the friends a platform hands back.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Both initSDK overloads are empty here, unlike ShareSDK, which sets the SDK up before any
	 * platform is used.
	 */
	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, boolean enableStatistics) {
	}

	public static void stopSDK() {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name) {
		};
	}

	/** Test hook: the account platform (its NAME) hands back; a null userId removes it. */
	public static void setAccount(String platform, String userId, String userName, String token) {
		synchronized (Platform.DBS) {
			Platform.DBS.remove(platform);
			if (userId != null) {
				PlatformDb db = new PlatformDb();
				db.data.put("weibo", userId);
				db.data.put("nickname", userName);
				db.data.put("token", token);
				db.data.put("expiresTime", String.valueOf(System.currentTimeMillis()));
				Platform.DBS.put(platform, db);
			}
		}
	}

	/** Test hook: the first page of friends platform (its NAME) hands back, in that platform's reply form; null for none. */
	public static void setFriends(String platform, java.util.HashMap<String, Object> page) {
		synchronized (Platform.DBS) {
			if (page == null) Platform.FRIENDS.remove(platform);
			else Platform.FRIENDS.put(platform, page);
		}
	}
}
