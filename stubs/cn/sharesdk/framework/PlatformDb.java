// Stand-in for ShareSDK's PlatformDb: the account a platform hands back; empty unless a test sets one (ShareSDK.setAccount).
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	final Map<String, String> data = new HashMap<String, String>();

	public synchronized String get(String key) {
		return data.get(key);
	}

	public synchronized String exportData() {
		return new JSONObject(data).toString();
	}

	public String getUserId() {
		return get("weibo");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getToken() {
		return get("token");
	}

	public long getExpiresIn() {
		return number("expiresIn");
	}

	public long getExpiresTime() {
		return number("expiresTime");
	}

	private long number(String key) {
		String v = get(key);
		return v == null ? 0 : Long.parseLong(v);
	}
}
