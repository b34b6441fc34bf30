// Stand-in for ShareSDK's Platform: no account is authorised unless a test sets one (ShareSDK.setAccount); nothing is shared. The listener hears off the main thread, as in the SDK: onError without an account and for every share.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();
	static final Map<String, HashMap<String, Object>> FRIENDS = new HashMap<String, HashMap<String, Object>>();
	private final String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		synchronized (DBS) {
			PlatformDb db = DBS.get(name);
			if (db == null) {
				DBS.put(name, db = new PlatformDb());
			}
			return db;
		}
	}

	public boolean isValid() {
		String token = getDb().getToken();
		return token != null && token.length() > 0;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens no login page, unlike ShareSDK, which runs the platform's authorisation: the answer
	 * depends only on a token a test has stored in the db.
	 */
	public void authorize() {
		answer(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", getDb().getUserId());
		user.put("name", getDb().getUserName());
		user.put("profile_image_url", getDb().getUserIcon());
		answer(ACTION_USER_INFOR, user);
	}

	/** An authorised account gets the first page a test set (ShareSDK.setFriends), otherwise an empty page. */
	public void listFriend(int count, int page, String account) {
		HashMap<String, Object> res;
		synchronized (DBS) {
			res = page == 0 ? FRIENDS.get(name) : null;
		}
		if (res == null) {
			res = new HashMap<String, Object>();
			res.put("users", new ArrayList<HashMap<String, Object>>());
			res.put("total_number", 0);
		}
		answer(ACTION_GETTING_FRIEND_LIST, res);
	}

	/** A call to the platform's own API (a post, an invitation): nothing is sent. */
	public void customerProtocol(String url, String method, short action, HashMap<String, Object> values,
			HashMap<String, Object> filePathes) {
		answer(action, null);
	}

	/** A share: nothing is sent (onError). */
	public void share(ShareParams params) {
		answer(ACTION_SHARE, null);
	}

	public static class ShareParams {
		final Map<String, String> values = new HashMap<String, String>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}
	}

	public void removeAccount() {
		synchronized (DBS) {
			DBS.remove(name);
		}
	}

	/** After the caller's current main-thread step (it may set the listener after the call), on a worker thread. */
	private void answer(final int action, final HashMap<String, Object> res) {
		final boolean valid = isValid();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final PlatformActionListener l = listener;
				if (l == null) {
					return;
				}
				new Thread() {
					public void run() {
						if (valid && res != null) {
							l.onComplete(Platform.this, action, res);
						} else {
							l.onError(Platform.this, action, new Throwable(valid ? name + ": nothing is shared"
									: name + ": no account is authorised"));
						}
					}
				}.start();
			}
		});
	}
}
