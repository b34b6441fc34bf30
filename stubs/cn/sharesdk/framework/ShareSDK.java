// Stand-in for ShareSDK's entry point; setAccount is the test hook that sets the account a platform hands back.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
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
}
