/*
 * Converts third-party account tokens and expiry times held in a PlatformDb into a hand-built JSON
 * string, and turns such a string back into a preferences-style XML map that is written to a path
 * and returned. sinaJsonAuth pairs with sinaXmlConfig, and tencentJsonAuth pairs with
 * tencentXmlConfig(String, String). Each reader looks up only keys its writer emits, and rebuilds
 * times either by multiplying by 1000 or from the GMT+8 date text. The PlatformDb overload of
 * tencentXmlConfig copies fields straight from exportData. All methods are static and share no
 * state.
 */
package com.velritec.utils.third;

import android.annotation.SuppressLint;

import cn.sharesdk.framework.PlatformDb;

import com.lidroid.xutils.util.LogUtils;
import com.velritec.utils.FileUtils;
import com.velritec.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthUtil {
	/**
	 * 返回新浪微博JSON授权字符串
	 * 
	 * @param db
	 *            平台数据库
	 * @return json格式授权字符串
	 */
	public static String sinaJsonAuth(PlatformDb db) {
		String origin; // json格式
		// 获取用户信息
		String uid = db.getUserId();
		String token = db.getToken();
		// secret is always null here, so the output carries the quoted text "null" rather than a
		// JSON null.
		String secret = null;
		// Their sum is the expiry instant that long2String formats, and each is also sent divided
		// by 1000 for sinaXmlConfig to multiply back.
		long expiresIn = db.getExpiresIn();
		long expiresTime = db.getExpiresTime();
		// 有效期
		long expired = expiresIn + expiresTime;
		// expired long->date->String
		String tmpStr = long2String(expired);

		// extinfo holds expiresIn/1000 as a quoted string and expiresTime/1000 as a bare number,
		// which matches the optString-plus-parseLong and optLong reads in sinaXmlConfig. Integer
		// division drops the remainder, so 86401500 becomes 86401 and comes back as 86401000.
		StringBuilder sb = new StringBuilder();
		sb.append("{").append("\"uid\":").append("\"" + uid + "\"").append(",")
				.append("\"token\":").append("\"" + token + "\"").append(",")
				.append("\"secret\":").append("\"" + secret + "\"").append(",")
				.append("\"expired\":").append("\"" + tmpStr + "\"")
				.append(",").append("\"extinfo\":")
				.append("\"" + expiresIn / 1000 + "\"")
				.append(",")
				.append("\"expiresTime\":")
				.append(expiresTime / 1000)
				.append("}");
		origin = sb.toString();
		return origin;
	}

	/**
	 * 返回腾讯QQ微博JSON授权字符串
	 * 
	 * @param db
	 *            平台数据库
	 * @return json格式授权字符串
	 */
	public static String tencentJsonAuth(PlatformDb db) {
		String origin; // json格式
		// 获取用户信息
		String openId = db.getUserId();
		// name ends up under extinfoName, which tencentXmlConfig(String, String) passes through
		// escapeXml.
		String name = db.get("name");
		String token = db.getToken();
		String secret = null;
		long expiresIn = db.getExpiresIn();
		long expiresTime = db.getExpiresTime();
		// 有效期
		long expired = expiresIn + expiresTime;
		// expired long->date->String
		String tmpStr = long2String(expired);

		// Same layout as sinaJsonAuth plus extinfoName, with the seconds value keyed expiresIn
		// instead of extinfo. The matching reader ignores both second values and derives its times
		// from expired alone.
		StringBuilder sb = new StringBuilder();
		sb.append("{").append("\"uid\":").append("\"" + openId + "\"")
				.append(",").append("\"token\":").append("\"" + token + "\"")
				.append(",").append("\"secret\":").append("\"" + secret + "\"")
				.append(",").append("\"extinfoName\":")
				.append("\"" + name + "\"").append(",")
				.append("\"expired\":").append("\"" + tmpStr + "\"")
				.append(",").append("\"expiresIn\":")
				.append("\"" + expiresIn / 1000 + "\"")
				.append(",")
				.append("\"expiresTime\":")
				.append(expiresTime / 1000)
				.append("}");
		origin = sb.toString();
		return origin;
	}

	/**
	 * 将内容写入文件
	 * 
	 * @param path
	 * @param json
	 */
	public static void creatFile(String path, String json) {
		// The XML builders call this before logging, so the string they return matches what was
		// handed to FileUtils.writeFile.
		FileUtils.writeFile(path, json);
	};

	/**
	 * 新浪微博生成xml文件
	 * 
	 * @param path
	 * @param json
	 * @return fileContent 返回生成的xml字符串
	 */
	public static String sinaXmlConfig(String path, String json) {
		String fileContent = null;
		// Empty input and JSON that fails to parse both return null before anything is written.
		if (StringUtils.isEmpty(json)) {
			return fileContent;
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				return fileContent;
			}

			StringBuilder sb = new StringBuilder();

			String token = jsonObject.optString("token");
			String weibo = jsonObject.optString("uid");
			// Undoes the division in sinaJsonAuth, so extinfo "86400" becomes 86400000, which is
			// written both as remind_in text and as the expiresIn long.
			long expiresIn = Long.parseLong(jsonObject.optString("extinfo")) * 1000;

			long expiresTime = jsonObject.optLong("expiresTime") * 1000;

			// The map of string and long elements follows the layout of Android SharedPreferences
			// XML files, with one element per key.
			sb.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>") // xml头部
					.append("\n").append("<map>").append("\n")
					.append("<string name=\"token\">").append(token)
					.append("</string>").append("\n")
					.append("<string name=\"remind_in\">")
					.append(String.valueOf(expiresIn)).append("</string>")
					.append("\n")
					.append("<long name=\"expiresIn\" value=\"" + expiresIn + "\"/>").append("\n")
					.append("<long name=\"expiresTime\" value=\"" + expiresTime + "\"/>").append("\n")
					.append("<string name=\"weibo\">").append(weibo)
					.append("</string>").append("\n").append("</map>");
			creatFile(path, sb.toString());
			LogUtils.i("生成文件：" + path + "\n" + sb.toString());
			fileContent = sb.toString();
		}
		return fileContent;
	};

	/**
	 * 腾讯QQ微博生成xml文件
	 * 
	 * @param path
	 * @param json
	 * @return fileContent 返回生成的xml字符串
	 */
	public static String tencentXmlConfig(String path, String json) {
		String fileContent = null;
		if (StringUtils.isEmpty(json)) {
			return fileContent;
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				return fileContent;
			}

			StringBuilder sb = new StringBuilder();

			String token = jsonObject.optString("token");
			String weibo = jsonObject.optString("uid");
			// Only the name is escaped here; optString returns an empty string for a missing key,
			// so escapeXml is never handed null.
			String name = escapeXml(jsonObject.optString("extinfoName"));
			// openid and weibo both carry the uid value.
			String openid = weibo;

			// expiresIn is fixed at 604800 whatever the input says, and expiresTime is expired
			// minus that; when string2Long fails it returns 0, which gives -604800.
			long expiresIn = 7 * 24 * 3600; // expiresIn单位s
			long expired = string2Long(jsonObject.optString("expired"));
			long expiresTime = expired - expiresIn;

			sb.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>") // xml头部
					.append("\n").append("<map>").append("\n")
					.append("<string name=\"token\">").append(token)
					.append("</string>").append("\n")
					.append("<long name=\"expiresIn\" value=\"" + expiresIn + "\"/>").append("\n")
					.append("<long name=\"expiresTime\" value=\"" + expiresTime + "\"/>").append("\n")
					.append("<string name=\"openid\">").append(openid)
					.append("</string>").append("\n")
					.append("<string name=\"name\">").append(name)
					.append("</string>").append("\n")
					.append("<string name=\"weibo\">").append(weibo)
					.append("</string>").append("\n").append("</map>");
			creatFile(path, sb.toString());
			LogUtils.i("生成文件：" + path + "\n" + sb.toString());
			fileContent = sb.toString();
		}
		return fileContent;
	};

	/**
	 * 腾讯QQ微博根据平台数据库生成xml文件
	 * 
	 * @param path
	 * @param db
	 * @return fileContent 返回生成的xml字符串
	 */
	public static String tencentXmlConfig(String path, PlatformDb db) {
		String fileContent = null;
		// Only a null db is rejected up front; if exportData is not valid JSON, the method returns
		// null without writing.
		if (null==db) {
			return fileContent;
		} else {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(db.exportData());
			} catch (JSONException e) {
				e.printStackTrace();
				return fileContent;
			}

			StringBuilder sb = new StringBuilder();

			// Fields are copied by name from exportData. icon, nickname, nick, snsUserUrl, resume
			// and name are escaped, the rest go in as read, and the two times come from optLong,
			// which gives 0 when a key is absent.
			String birthday = jsonObject.optString("birthday");
			String secretType = jsonObject.optString("secretType");
			String icon = escapeXml(jsonObject.optString("icon"));
			String nickname = escapeXml(jsonObject.optString("nickname"));
			String nick = escapeXml(jsonObject.optString("nick"));
			long expiresTime = jsonObject.optLong("expiresTime");
			long expiresIn = jsonObject.optLong("expiresIn");
			String shareCount = jsonObject.optString("shareCount");
			String snsUserUrl = escapeXml(jsonObject.optString("snsUserUrl"));
			String resume = escapeXml(jsonObject.optString("resume"));
			String snsUserLevel = jsonObject.optString("snsUserLevel");
			String snsregat = jsonObject.optString("snsregat");
			String token = jsonObject.optString("token");
			String favouriteCount = jsonObject.optString("favouriteCount");
			String name = escapeXml(jsonObject.optString("name"));
			String gender = jsonObject.optString("gender");
			String secret = jsonObject.optString("secret");
			String openid = jsonObject.optString("openid");
			String followerCount = jsonObject.optString("followerCount");
			String weibo = jsonObject.optString("weibo");

			// openkey is always written as a null element, independent of the exported data.
			sb.append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>") // xml头部
					.append("\n")
					.append("<map>")
					.append("\n")
					.append("<null name=\"openkey\" />")
					.append("\n")
					.append("<string name=\"secretType\">").append(secretType)
					.append("</string>").append("\n")
					.append("<string name=\"icon\">").append(icon)
					.append("</string>").append("\n")
					.append("<string name=\"birthday\">").append(birthday)
					.append("</string>").append("\n")
					.append("<string name=\"nickname\">").append(nickname)
					.append("</string>").append("\n")
					.append("<long name=\"expiresTime\"" + " " +" value=\"" + expiresTime + "\"/>").append("\n")
					.append("<long name=\"expiresIn\"" + " " +" value=\"" + expiresIn + "\"/>").append("\n")
					.append("<string name=\"shareCount\">").append(shareCount)
					.append("</string>").append("\n")
					.append("<string name=\"snsUserUrl\">").append(snsUserUrl)
					.append("</string>").append("\n")
					.append("<string name=\"resume\">").append(resume)
					.append("</string>").append("\n")
					.append("<string name=\"nick\">").append(nick)
					.append("</string>").append("\n")
					.append("<string name=\"snsUserLevel\">").append(snsUserLevel)
					.append("</string>").append("\n")
					.append("<string name=\"snsregat\">").append(snsregat)
					.append("</string>").append("\n")
					.append("<string name=\"token\">").append(token)
					.append("</string>").append("\n")
					.append("<string name=\"favouriteCount\">").append(favouriteCount)
					.append("</string>").append("\n")
					.append("<string name=\"name\">").append(name)
					.append("</string>").append("\n")
					.append("<string name=\"gender\">").append(gender)
					.append("</string>").append("\n")
					.append("<string name=\"secret\">").append(secret)
					.append("</string>").append("\n")
					.append("<string name=\"openid\">").append(openid)
					.append("</string>").append("\n")
					.append("<string name=\"followerCount\">").append(followerCount)
					.append("</string>").append("\n")
					.append("<string name=\"weibo\">").append(weibo)
					.append("</string>").append("\n").append("</map>");
			creatFile(path, sb.toString());
			LogUtils.i("生成文件：" + path + "\n" + sb.toString());
			fileContent = sb.toString();
		}
		return fileContent;
	};

	/**
	 * & is replaced first so the ampersands added by &lt; and &gt; are not escaped again, so a<b&c
	 * becomes a&lt;b&amp;c. Quotes are left unchanged.
	 */
	private static String escapeXml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * long(Date) 转成 String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String long2String(long millsecond) {
		// In this pattern mm is minutes, while sss and ssss both print seconds, zero-padded to
		// three and four digits, so 12:30:05 prints as 12:30:005 +0005; string2Long uses the same
		// pattern and GMT+8 zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss +ssss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date date = new Date(millsecond);
		String str = sdf.format(date);
		System.out.println("long-->Date-->String:" + str);
		return str;
	}

	/**
	 * String 转成 long(Date)
	 */
	@SuppressLint("SimpleDateFormat")
	public static long string2Long(String dateStr) {
		// Reads text in the long2String layout and zone and returns epoch milliseconds; a
		// ParseException yields 0, which callers receive like any other value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss +ssss"); //设置日期格式  
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Date date = null;
		try {
			date = formatter.parse(dateStr);
			System.out.println("String-->Date-->long:" + date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return date.getTime();
		
	}
}
